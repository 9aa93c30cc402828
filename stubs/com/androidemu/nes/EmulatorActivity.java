// Stand-in for the NES emulator, which is not part of this project: it plays nothing and only
// shows its name and the ROM path that its VIEW intent names.
package com.androidemu.nes;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

public class EmulatorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        Uri rom = getIntent().getData();
        text.setText(rom == null ? getTitle() : getTitle() + "\n" + rom.getPath());
        setContentView(text);
    }
}
