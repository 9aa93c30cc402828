// Stand-in for the publisher's "more games" screen, which is not part of this project: it
// only shows its name.
package com.arcade.guide.moregame;

import com.androidemu.nes.EmulatorActivity;

public class MoreGameActivity extends EmulatorActivity {
}
