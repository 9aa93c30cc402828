package com.mivavel.emulator.arg.supermario;

import android.app.Activity;
import android.os.Bundle;

/**
 * About screen: the app's name and the about text.
 */
public class AboutApp extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_app);
	}
}
