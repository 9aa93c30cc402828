/*
 * Unpacks the data.zip asset into the directory returned by publickey.getDefaultROMsDIR(), writing
 * each zip entry to a file of the same relative name. It counts the entries as it goes, so another
 * thread can poll progress through getUnZipCount while copyFiles runs.
 */
package com.mivavel.emulator.arg.supermario;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AssetCopyer  {
	
	public static final String MAGIC_FILE = "dont-delete-00001.bin";
	/**
	 * 49152 bytes, used both as the read chunk and as the output stream buffer.
	 */
	public static final int BUFFER_SIZE = 12288 * 4;
	
	private final AssetManager mAssetManager;
	private final Context mContext;
	/**
	 * Reset to 0 at the start of each copy and raised once per entry, for files and directories
	 * alike; it is read from the UI thread while the copy runs.
	 */
	private int unZipCount = 0;
	
	public AssetCopyer(Context context) {
		mContext = context;
		mAssetManager = context.getAssets();
	}

	public boolean copyAsset() throws IOException {
		copyFiles("data.zip");
		return true;
	}

	public void copyFiles(String filename) throws IOException {
		ZipInputStream zipin = null;
		BufferedOutputStream dest = null;
		try {
			String roms_dir = publickey.getDefaultROMsDIR();
			File folder = new File(roms_dir);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			InputStream in = mAssetManager.open(new File(filename).getPath());
			zipin = new ZipInputStream(new BufferedInputStream(
					in));
			unZipCount = 0;
			ZipEntry entry = null;
			byte data[] = new byte[BUFFER_SIZE];

			while ((entry = zipin.getNextEntry()) != null) {
				// Directory entries only create folders; file entries are opened with no mkdirs
				// for their parent.
				if (entry.isDirectory()) {
					File f = new File(roms_dir + File.separator + entry.getName());
					f.mkdirs();
				} else {
					int count;
					String destFN = roms_dir + File.separator + entry.getName();
					FileOutputStream fos = new FileOutputStream(destFN);
					dest = new BufferedOutputStream(fos, BUFFER_SIZE);
					// read returns -1 at the end of the current entry, not of the whole archive,
					// so this loop copies exactly one entry.
					while ((count = zipin.read(data, 0, BUFFER_SIZE)) != -1) {
						dest.write(data, 0, count);
					}
					dest.flush();
					dest.close();
					
				}
				unZipCount++ ;
			}
		} catch (Exception e) {
			Log.i("mp", "copyFiles Exception - " + e.toString());
			// Rethrown after logging so the caller sees the failure; finally still closes both
			// streams.
			throw e;
		} finally {
			if (dest != null) {
				dest.close();
			}
			if (zipin != null) {
				zipin.close();
			}
		}
	}

	public int getUnZipCount() {
		return unZipCount;
	}
}
