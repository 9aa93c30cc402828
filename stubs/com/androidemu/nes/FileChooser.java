// Stand-in for the NES emulator's ROM file chooser, which is not part of this project: it only
// shows its name.
package com.androidemu.nes;

public class FileChooser extends EmulatorActivity {
}
