/*
 * Tests the main menu: the banner goes into adlayout, each image button starts its screen, the
 * rate button plays the click sound and starts nothing, and a second back press finishes the
 * Activity. It also checks that the about screen shows its text.
 */
package com.mivavel.emulator.arg.supermario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidemu.nes.EmulatorSettings;
import com.androidemu.nes.FileChooser;
import com.arcade.guide.moregame.MoreGameActivity;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GuideMainActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void showsTheBannerAndEachButtonClicksAndOpensItsScreen() {
		GuideMainActivity main = Robolectric.setupActivity(GuideMainActivity.class);
		assertTrue(((ViewGroup) main.findViewById(R.id.adlayout)).getChildAt(0) instanceof AdView);
		// Pairs each button id with the Activity class it is expected to start.
		Object[][] buttons = { { R.id.main_imgbtn_local, FileChooser.class },
				{ R.id.main_imgbtn_net, GameCenterActivity.class },
				{ R.id.main_imgbtn_setting, EmulatorSettings.class },
				{ R.id.main_imgbtn_more, MoreGameActivity.class },
				{ R.id.main_imgbtn_about, AboutApp.class } };
		for (Object[] button : buttons) {
			main.findViewById((Integer) button[0]).performClick();
			// getNextStartedActivity consumes the intent, so each click is checked on its own.
			assertEquals(((Class<?>) button[1]).getName(),
					shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
		// The private soundPool field is read by reflection, and its play record is cleared, so
		// only the rate button's sound counts.
		SoundPool sounds = ReflectionHelpers.getField(main, "soundPool");
		shadowOf(sounds).clearPlayed();
		main.findViewById(R.id.main_imgbtn_rate).performClick();
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.click));
		// null shows the rate button started no Activity.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() {
		GuideMainActivity main = Robolectric.setupActivity(GuideMainActivity.class);
		// The first press only shows the toast; the second press comes at once, well inside the
		// two seconds.
		pressBack(main);
		assertEquals("Press again to exit!", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		pressBack(main);
		assertTrue(main.isFinishing());
	}

	private void pressBack(GuideMainActivity main) {
		// Down then up, as one key press.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void aboutShowsTheAboutText() {
		AboutApp about = Robolectric.setupActivity(AboutApp.class);
		assertEquals(about.getString(R.string.app_about),
				((TextView) about.findViewById(R.id.txtAbout)).getText().toString());
	}
}
