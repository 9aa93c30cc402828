package com.mivavel.emulator.arg.supermario;

import android.os.Environment;

import java.io.File;

/**
 * The folder the bundled games are unpacked into, and the ad keys. The folder ends with a
 * separator, because DBHelper joins it straight to the database's file name.
 */
public class publickey {

	private static final String ROMS_FOLDER = "NesRoms";

	// Ad unit id of the interstitial shown before a game starts.
	private static final String CP_KEY_START = "ca-app-pub-0000000000000000/0000000000";

	// AppTracker's application key.
	private static final String LB_KEY = "apptracker-key";

	public static String getDefaultROMsDIR() {
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + ROMS_FOLDER + File.separator;
	}

	public static String getCpKey_start() {
		return CP_KEY_START;
	}

	public static String getLBKey() {
		return LB_KEY;
	}
}
