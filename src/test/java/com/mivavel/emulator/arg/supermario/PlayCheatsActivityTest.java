/*
 * Tests the cheats screen: its title, its six tip texts in order, and the drawable behind each of
 * its ten images. The mro images are expected by default, and the play images once the "more game"
 * preference flag is set. The back image finishes the screen.
 */
package com.mivavel.emulator.arg.supermario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayCheatsActivityTest {

	/**
	 * Tip text views in the same order as the R.string.txt_play_1..6 strings they are compared
	 * with.
	 */
	private static final int[] TEXTS = { R.id.txtDirections1, R.id.txtDirections2, R.id.txtDirections3,
			R.id.txtDirections4, R.id.txtDirections5, R.id.txtDirections6 };
	/**
	 * The ten image views; index i pairs with index i of the expected mro and play drawable
	 * arrays.
	 */
	private static final int[] IMAGES = { R.id.imgPreviewDetail1_1, R.id.imgPreviewDetail1_2,
			R.id.imgPreviewDetail2_1, R.id.imgPreviewDetail3_1, R.id.imgPreviewDetail4_1, R.id.imgPreviewDetail4_2,
			R.id.imgPreviewDetail5_1, R.id.imgPreviewDetail5_2, R.id.imgPreviewDetail6_1, R.id.imgPreviewDetail6_2 };

	private int imageOf(PlayCheatsActivity cheats, int id) {
		// getCreatedFromResId gives the drawable resource that the ImageView's drawable was made
		// from.
		return shadowOf(((ImageView) cheats.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsTheSixTipsWithTheMroImagesAndBackFinishes() {
		PlayCheatsActivity cheats = Robolectric.setupActivity(PlayCheatsActivity.class);
		assertEquals("Cheats", ((TextView) cheats.findViewById(R.id.txtRecipeName)).getText().toString());
		int[] tips = { R.string.txt_play_1, R.string.txt_play_2, R.string.txt_play_3, R.string.txt_play_4,
				R.string.txt_play_5, R.string.txt_play_6 };
		for (int i = 0; i < TEXTS.length; i++) {
			assertEquals(cheats.getString(tips[i]), ((TextView) cheats.findViewById(TEXTS[i])).getText().toString());
		}
		int[] mro = { R.drawable.mro1, R.drawable.mro2, R.drawable.mro1, R.drawable.mro1, R.drawable.mro1,
				R.drawable.mro2, R.drawable.mro1, R.drawable.mro2, R.drawable.mro1, R.drawable.mro2 };
		for (int i = 0; i < IMAGES.length; i++) {
			assertEquals(mro[i], imageOf(cheats, IMAGES[i]));
		}
		cheats.findViewById(R.id.imgback).performClick();
		assertTrue(cheats.isFinishing());
	}

	@Test
	public void moreGameShownFlagShowsThePlayImages() {
		// Written with commit, which is synchronous, before the Activity is built, so the flag is
		// already stored when the Activity is created.
		RuntimeEnvironment.getApplication().getSharedPreferences("MORE_GAME_SP_TITLE", Context.MODE_PRIVATE).edit()
				.putInt("MORE_GAME_SP_HASSHOW", 1).commit();
		PlayCheatsActivity cheats = Robolectric.setupActivity(PlayCheatsActivity.class);
		int[] play = { R.drawable.play1_1, R.drawable.play1_2, R.drawable.play2_1, R.drawable.play3_1,
				R.drawable.play4_1, R.drawable.play4_2, R.drawable.play5_1, R.drawable.play5_2, R.drawable.play6_1,
				R.drawable.play6_2 };
		for (int i = 0; i < IMAGES.length; i++) {
			assertEquals(play[i], imageOf(cheats, IMAGES[i]));
		}
	}
}
