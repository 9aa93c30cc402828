/*
 * Checks that copyAsset unpacks the bundled archive into the publickey folder, with the database,
 * an icon and a 16-byte game file in place. getUnZipCount must report 14 both after the first run
 * and after a second run, so it counts one run, not a running total.
 */
package com.mivavel.emulator.arg.supermario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AssetCopyerTest {

	@Test
	public void unpacksDataZipAndCountsEachEntryOfTheLastRun() throws Exception {
		AssetCopyer copyer = new AssetCopyer(RuntimeEnvironment.getApplication());
		copyer.copyAsset();
		// 3 folder entries and 11 files.
		assertEquals(14, copyer.getUnZipCount());
		String dir = publickey.getDefaultROMsDIR();
		assertTrue(new File(dir, "db/cyqdata.db").isFile());
		assertTrue(new File(dir, "icons/icon89.jpg").isFile());
		assertEquals(16, new File(dir, "games/91.nes").length());
		copyer.copyAsset();
		assertEquals(14, copyer.getUnZipCount());
	}
}
