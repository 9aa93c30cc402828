/*
 * Provides a read-only SQLite database that is copied from the db_mro asset into the directory
 * returned by publickey.getDefaultROMsDIR(), and reads its tbl_recipes table into lists of maps
 * keyed by column name. createDataBase must run before openDataBase, which stores the open handle
 * in the static db field; getAllData and getDetail then read through that shared handle. onCreate
 * and onUpgrade are empty because the schema comes with the copied file.
 */
package com.mivavel.emulator.arg.supermario;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Replaced by the constructor with the ROMs directory; every file path here is formed as
	 * DB_PATH + DB_NAME by plain concatenation.
	 */
	private static String DB_PATH = "/data/data/mydbfile/";
	
	private static final String DB_NAME = "db_mro";
	
	/**
	 * Static, so it is shared by all DBHelper instances; it stays null until openDataBase runs,
	 * and close, getAllData and getDetail all go through it.
	 */
	public static SQLiteDatabase db;
	
	private final Context context;
	
	public static final int DB_VERSION = 1;

    
	private final String ID = "id";		
	private final String RECIPE_NAME = "recipe_name";
	private final String IMAGE_PREVIEW = "image_preview";		
	private final String PREP_TIME = "prepare_time";
	private final String COOK_TIME = "cook_time";		
	private final String SERVES = "serves";
	private final String SUMMARY = "summary";		
	private final String INGREDIENTS = "ingredients";
	private final String DIRECTIONS = "directions";
	
	private final String TABLE_NAME = "tbl_recipes";
		
	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
		DB_PATH = publickey.getDefaultROMsDIR();

	}

	
	/**
	 * Checks whether the database file exists.
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase() {
		String myPath = DB_PATH + DB_NAME;
		File dbfile = new File(myPath);
		return dbfile.exists();
	}
	/** Copies your database from your local assets-folder to the just created empty database in the
	 * system folder, from where it can be accessed and handled.
	 * This is done by transfering bytestream.
	 */
	private void copyDataBase() throws IOException {
		File folder = new File(DB_PATH);
		if (!folder.exists()) { 
			folder.mkdirs();
		}
		//Open your local db as the input stream
		InputStream myInput = context.getAssets().open(DB_NAME);
		// Path to the just created empty db
		String outFileName = DB_PATH + DB_NAME;
		FileOutputStream myOutput = null;
		try {
			//Open the empty db as the output stream
			myOutput = new FileOutputStream(outFileName);
			//transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) != -1) { 
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
		} finally {
			//Close the streams, also when the copy fails
			if (myOutput != null) {
				myOutput.close();
			}
			myInput.close();
		}
	}
	private void deleteDataBase() {
		String myPath = DB_PATH + DB_NAME;
		File dbFile = new File(myPath);
		// Removes any earlier copy so the asset copy below starts from no file.
		dbFile.delete();
	}
	@Override
	public void close() {
		// Closes only the static handle from openDataBase, not the helper's own database, because
		// super.close is not called.
		db.close();
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	}
	/**
	 * Creates a empty database on the system and rewrites it with your own database.
	 * */
	public void createDataBase() throws IOException {
		boolean dbExist = checkDataBase();
		if(dbExist){
			deleteDataBase();
		}
		// Opens and at once closes the helper's own database, which lets SQLiteOpenHelper create
		// it under DB_NAME if it does not exist yet, before the asset is copied to DB_PATH +
		// DB_NAME.
		this.getReadableDatabase().close();
		try {
			// An IOException is printed and rethrown, so a caller that gets it should not go on to
			// openDataBase.
			copyDataBase();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}
	public void openDataBase() throws SQLException {
		//db file path
		String myPath = DB_PATH + DB_NAME;
		// Opened read-only; every query below only reads.
		db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
	}
//	id        recipe_name      image_preview          cook_time
	public ArrayList<Map<String, Object>> getAllData(String namestr) {
		ArrayList<Map<String, Object>> localArrayList = new ArrayList<Map<String, Object>>();
		// namestr must not be null. An empty value lists every row; any other value does a
		// substring match, so "egg" becomes the argument "%egg%".
		if (namestr.equals("")) {
			try {
				String[] columns = {
						ID,RECIPE_NAME,IMAGE_PREVIEW,COOK_TIME
					};
				Cursor cursor = db.query(TABLE_NAME, columns, null, null, null, null, null);
				// moveToFirst on an empty result leaves the cursor after the last row, so the
				// isAfterLast check returns an empty list instead of reading a missing row.
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					do {
						Map<String, Object> row = new HashMap<String, Object>();
						row.put("id", cursor.getInt(cursor.getColumnIndex(ID)));
						row.put("recipe_name", cursor.getString(cursor.getColumnIndex(RECIPE_NAME)));
						row.put("image_preview", cursor.getString(cursor.getColumnIndex(IMAGE_PREVIEW)));
						row.put("cook_time", cursor.getString(cursor.getColumnIndex(COOK_TIME)));
						
						localArrayList.add(row);
					} while (cursor.moveToNext());
				}
				cursor.close();
			} catch (SQLException e) {
				Log.e("DB Error", e.toString());

			    e.printStackTrace();
			}
		}else{
			try {
				String selection = RECIPE_NAME+" LIKE ?";
				String[] columns = {
						ID,RECIPE_NAME,IMAGE_PREVIEW,COOK_TIME
					};
				// The search text is a bound argument, so it is not read as SQL; % and _ inside it
				// still act as LIKE wildcards.
				Cursor cursor = db.query(TABLE_NAME, columns, selection, new String[] { "%" + namestr + "%" }, null, null, null);
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					do {
						Map<String, Object> row = new HashMap<String, Object>();
						row.put("id", cursor.getInt(cursor.getColumnIndex(ID)));
						row.put("recipe_name", cursor.getString(cursor.getColumnIndex(RECIPE_NAME)));
						row.put("image_preview", cursor.getString(cursor.getColumnIndex(IMAGE_PREVIEW)));
						row.put("cook_time", cursor.getString(cursor.getColumnIndex(COOK_TIME)));
						localArrayList.add(row);
					} while (cursor.moveToNext());
				}
				cursor.close();
			} catch (SQLException e) {
				Log.e("DB Error", e.toString());

			    e.printStackTrace();
			}
			
		}
		Log.i("supermario", "localArrayList.size()" +localArrayList.size());
		return localArrayList;
	}
	/**
	 * Returns the full record for id as one map per matching row, or an empty list when no row
	 * matches.
	 */
	public ArrayList<Map<String, Object>> getDetail(long id) {
		ArrayList<Map<String, Object>> localArrayList = new ArrayList<Map<String, Object>>();
		
		try {
				// id is a long, so concatenating it gives a selection such as id=42.
				String selection = ID+"="+id;
				String[] columns = {
						RECIPE_NAME,IMAGE_PREVIEW,PREP_TIME,COOK_TIME,SERVES,SUMMARY,INGREDIENTS,DIRECTIONS
					};
				// This overload adds a limit argument, here null, so all matching rows come back.
				Cursor cursor = db.query(TABLE_NAME, columns, selection, null, null, null, null, null);
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					do {
						Map<String, Object> row = new HashMap<String, Object>();
						row.put("recipe_name", cursor.getString(cursor.getColumnIndex(RECIPE_NAME)));
						row.put("image_preview", cursor.getString(cursor.getColumnIndex(IMAGE_PREVIEW)));
						row.put("prepare_time", cursor.getString(cursor.getColumnIndex(PREP_TIME)));
						row.put("cook_time", cursor.getString(cursor.getColumnIndex(COOK_TIME)));
						
						row.put("serves", cursor.getString(cursor.getColumnIndex(SERVES)));
						row.put("summary", cursor.getString(cursor.getColumnIndex(SUMMARY)));
						row.put("ingredients", cursor.getString(cursor.getColumnIndex(INGREDIENTS)));
						row.put("directions", cursor.getString(cursor.getColumnIndex(DIRECTIONS)));
						
						localArrayList.add(row);
					} while (cursor.moveToNext());
				}
				cursor.close();
			} catch (SQLException e) {
				Log.e("DB ERROR", e.toString());

			    e.printStackTrace();
			}
		
		return localArrayList;
	}
}
