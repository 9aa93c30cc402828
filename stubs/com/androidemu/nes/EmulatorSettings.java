// Stand-in for the NES emulator's settings screen, which is not part of this project: it only
// shows its name.
package com.androidemu.nes;

public class EmulatorSettings extends EmulatorActivity {
}
