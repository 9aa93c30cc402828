/*
 * Tests the recipe detail screen and DBHelper. AsyncTask work runs at once on the calling thread,
 * so after setup only an idle of the main looper is needed. The detail tests check the row chosen
 * by the id_for_detail extra and the screen without one. The DBHelper tests check the name filter,
 * the full-row lookup, and that createDataBase copies the asset again on every call.
 */
package com.mivavel.emulator.arg.supermario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RecipeDetailTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void runBackgroundWorkAtOnce() {
		// Runnable::run makes each AsyncTask's background work run synchronously when the task is
		// executed.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@Test
	public void showsTheRowOfItsIdAndBackFinishes() {
		RecipeDetail detail = Robolectric.buildActivity(RecipeDetail.class,
				new Intent(app, RecipeDetail.class).putExtra("id_for_detail", 2)).setup().get();
		// Runs the results the task posted to the main looper, which fill the views and hide
		// prgLoading.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Hidden rooms", ((TextView) detail.findViewById(R.id.txtRecipeName)).getText().toString());
		assertEquals("Stand under a lone block and jump.\nEnter every pipe that you can.",
				((TextView) detail.findViewById(R.id.txtDirections)).getText().toString());
		assertEquals(R.drawable.mro2, shadowOf(((ImageView) detail.findViewById(R.id.imgPreviewDetail))
				.getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, detail.findViewById(R.id.prgLoading).getVisibility());
		detail.findViewById(R.id.imgback).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void withoutARowTheScreenStaysOpenAndEmpty() {
		// No id extra: the name stays empty, the screen stays open, and the progress view is still
		// hidden.
		RecipeDetail detail = Robolectric.buildActivity(RecipeDetail.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", ((TextView) detail.findViewById(R.id.txtRecipeName)).getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.prgLoading).getVisibility());
	}

	@Test
	public void queriesFindAllRowsMatchingNamesAndFullRows() throws Exception {
		DBHelper helper = new DBHelper(app);
		helper.createDataBase();
		helper.openDataBase();
		// An empty filter matches all 3 rows; "boss" matches only row 3, whose id comes back as an
		// Integer.
		assertEquals(3, helper.getAllData("").size());
		List<Map<String, Object>> found = helper.getAllData("boss");
		assertEquals(1, found.size());
		assertEquals(3, found.get(0).get("id"));
		assertEquals("Beating the last boss", helper.getDetail(3).get(0).get("recipe_name"));
		assertEquals("2 players", helper.getDetail(3).get(0).get("serves"));
		// An id with no row gives an empty list, not null.
		assertTrue(helper.getDetail(99).isEmpty());
		helper.close();
	}

	@Test
	public void createDataBaseStartsAgainFromTheAsset() throws Exception {
		DBHelper helper = new DBHelper(app);
		helper.createDataBase();
		// The copy is opened by the folder path joined straight to "db_mro", which works because
		// the folder ends with a separator.
		SQLiteDatabase copy = SQLiteDatabase.openDatabase(publickey.getDefaultROMsDIR() + "db_mro", null,
				SQLiteDatabase.OPEN_READWRITE);
		copy.execSQL("DELETE FROM tbl_recipes");
		copy.close();
		// The table was emptied, and 3 rows are back after this call, so createDataBase copies the
		// asset again rather than keeping the existing copy.
		helper.createDataBase();
		helper.openDataBase();
		assertEquals(3, helper.getAllData("").size());
		helper.close();
	}
}
