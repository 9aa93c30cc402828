/*
 * Tests the game centre screen with AsyncTask work held back: holdBackgroundWork queues each
 * runnable in background, and runBackground decides when the runnables run. The tests open
 * screens, then check the grid's names, the intents that a grid tap starts, the loading overlay
 * and its toasts, the refresh dialog, and the preference flag. Together the flag and the unpacked
 * files decide whether a later start unpacks again. Locale and opened screens are restored in
 * tearDown.
 */
package com.mivavel.emulator.arg.supermario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;

import com.androidemu.nes.EmulatorActivity;
import com.androidemu.nes.EmulatorSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GameCenterActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Runnables handed to AsyncTask are collected here and not run, so each test chooses when the
	 * unpack happens.
	 */
	private final List<Runnable> background = new ArrayList<>();
	/**
	 * Locale.setDefault is JVM-wide, so the starting value is kept and restored after each test.
	 */
	private final Locale locale = Locale.getDefault();
	private final List<ActivityController<GameCenterActivity>> screens = new ArrayList<>();

	@Before
	public void holdBackgroundWork() {
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		// English makes the grid list the English game names.
		Locale.setDefault(Locale.ENGLISH);
	}

	@After
	public void tearDown() {
		Locale.setDefault(locale);
		for (ActivityController<GameCenterActivity> screen : screens) {
			// Each screen opened by open is taken down, so none stays alive into the next test.
			screen.pause().stop().destroy();
		}
	}

	private GameCenterActivity open() {
		ActivityController<GameCenterActivity> screen = Robolectric.buildActivity(GameCenterActivity.class).setup();
		screens.add(screen);
		return screen.get();
	}

	private void runBackground() {
		// The list is emptied front first, and the loop checks again after each run, so a runnable
		// queued by another is run as well. The idle afterwards delivers the results posted to the
		// main looper.
		while (!background.isEmpty()) {
			background.remove(0).run();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<String> names(GameCenterActivity screen) {
		GridView grid = screen.findViewById(R.id.gridview_gamecenter);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < grid.getCount(); i++) {
			// Each grid item is a map, and its "gameName" value is the name shown.
			names.add(((Map<?, ?>) grid.getItemAtPosition(i)).get("gameName").toString());
		}
		return names;
	}

	private Intent tap(GameCenterActivity screen, int position) {
		GridView grid = screen.findViewById(R.id.gridview_gamecenter);
		// The click is made with a null view and with the position as id. The return value is the
		// started intent, or null if the tap started nothing.
		grid.performItemClick(null, position, position);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void firstStartUnpacksListsAndStartsTheTappedGame() {
		GameCenterActivity screen = open();
		runBackground();
		assertEquals(List.of("Star Adventure", "Forest Runner", "Deep Sea Treasure", "Block Puzzle", "Road Racer"),
				names(screen));
		// Position 3 is the fourth game, "Block Puzzle", and the test expects its ROM at
		// games/5.nes. It also checks that the ROM and the item's "imageView" file exist on disk.
		Intent game = tap(screen, 3);
		assertEquals(EmulatorActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(Intent.ACTION_VIEW, game.getAction());
		assertTrue(game.getData().getPath().endsWith("/games/5.nes"));
		assertTrue(new File(game.getData().getPath()).isFile());
		assertTrue(new File(((Map<?, ?>) ((GridView) screen.findViewById(R.id.gridview_gamecenter))
				.getItemAtPosition(3)).get("imageView").toString()).isFile());
	}

	@Test
	public void chineseLocaleListsTheChineseNames() {
		Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
		GameCenterActivity screen = open();
		runBackground();
		assertEquals(List.of("星际冒险", "森林跑者", "海底寻宝", "方块拼图", "赛车竞速"), names(screen));
	}

	@Test
	public void duringTheUnpackTheOverlayShowsAndCloseAndRefreshOnlyAskToWait() throws Exception {
		GameCenterActivity screen = open();
		// The unpack runnable is still held in background, so the screen is caught while it is
		// loading.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.main_Longing).getVisibility());
		screen.findViewById(R.id.btn_gamecenter_close).performClick();
		screen.findViewById(R.id.btn_gamecenter_refresh).performClick();
		// One toast for each of the two buttons, both asking to wait. The screen stays open and no
		// dialog appears.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(screen.getString(R.string.overview_loading_wait), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		runBackground();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, screen.findViewById(R.id.main_Longing).getVisibility());
		screen.findViewById(R.id.btn_gamecenter_setting).performClick();
		assertEquals(EmulatorSettings.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		screen.findViewById(R.id.btn_gamecenter_close).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void refreshAsksThenUnpacksAgain() {
		GameCenterActivity screen = open();
		runBackground();
		// The first game's ROM is deleted so that the later refresh can be shown to write it back.
		File game = new File(tap(screen, 0).getData().getPath());
		assertTrue(game.delete());
		screen.findViewById(R.id.btn_gamecenter_refresh).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.overview_msg), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		// The negative button only closes the dialog and queues no background work.
		assertTrue(background.isEmpty());

		screen.findViewById(R.id.btn_gamecenter_refresh).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Stays true while the unpack runnable is held, and becomes false once it has run.
		assertTrue(screen.isShowLoading);
		runBackground();
		assertFalse(screen.isShowLoading);
		assertTrue(game.isFile());
		assertEquals(5, names(screen).size());
	}

	@Test
	public void aFailedUnpackListsNothingAndTheNextStartUnpacksAgain() {
		// A directory at the database's file path makes the unpack fail. The test expects an empty
		// list, and a second open after removing the directory unpacks and lists 5 games.
		File blocker = new File(publickey.getDefaultROMsDIR(), "db/cyqdata.db");
		assertTrue(blocker.mkdirs());
		GameCenterActivity screen = open();
		runBackground();
		assertFalse(screen.isShowLoading);
		assertEquals(0, names(screen).size());

		assertTrue(blocker.delete());
		GameCenterActivity again = open();
		runBackground();
		assertEquals(5, names(again).size());
	}

	@Test
	public void laterStartListsAtOnceWithoutUnpacking() {
		open();
		runBackground();
		// The default of true makes this check fail if the flag is missing, so it proves the first
		// unpack stored false.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app)
				.getBoolean(GameCenterActivity.ASSETS_IS_DO_COPY_FILE, true));
		File games = new File(publickey.getDefaultROMsDIR(), "games");
		// The deleted ROM stays missing after the later open, and nothing is queued, which shows
		// the list is built without unpacking.
		assertTrue(new File(games, "89.nes").delete());

		GameCenterActivity later = open();
		assertTrue(background.isEmpty());
		assertFalse(new File(games, "89.nes").exists());
		assertEquals("Star Adventure", names(later).get(0));
		assertTrue(tap(later, 1).getData().getPath().endsWith("/games/90.nes"));
	}
}
