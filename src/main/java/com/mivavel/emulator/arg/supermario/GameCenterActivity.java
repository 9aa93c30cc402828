/*
 * Shows a grid of games read from a SQLite file and launches EmulatorActivity with the chosen
 * game's path. On a start where the preference asks for it, or after a reload from the refresh
 * button, a copyAssetFile task unpacks data.zip through AssetCopyer while a timer-driven handler
 * spins a loading image and shows a percent; only a successful copy goes on to set the paths and
 * build the grid. The isShowLoading flag, shared with the timer, blocks closing and reloading
 * during a copy. A tap on a game shows a loaded interstitial ad, loads a ready AppTracker module,
 * or starts the game; the close callbacks prepare the next ad and start the stored path.
 */
package com.mivavel.emulator.arg.supermario;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.androidemu.nes.EmulatorActivity;
import com.androidemu.nes.EmulatorSettings;
import com.apptracker.android.listener.AppModuleListener;
import com.apptracker.android.track.AppTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class GameCenterActivity extends Activity {

	private ImageButton btn_back;
	private ImageButton btn_refresh;
	private ImageButton btn_setting;
	private GridView gridView;
	private List<Map<String, Object>> gvData;

	/**
	 * Set true before each copy task starts and false in onPostExecute; the timer task reads it
	 * every 100 ms to choose between spinning and hiding.
	 */
	public boolean isShowLoading = false;
	private ImageView loging_img;
	private RelativeLayout main_Longing;
	private TextView loging_txt;

	private String NES_PATH = "";
	private String ICON_PATH = "";
	private String DB_PATH = "";

	public static final String ASSETS_IS_DO_COPY_FILE = "ASSETS_IS_DO_COPY_FILE";
	private AssetCopyer assetCopyer = null;

	/**
	 * Non-null only while the loading animation runs; showLoading creates it and handler case 2
	 * cancels and clears it.
	 */
	Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.gv_gamecenter);
		// 控件初始化
		initView();

		gpadmobfactory adfactory = new gpadmobfactory();
		adfactory.showBanner(this);

		// The preference defaults to true, so a fresh install unpacks. It is cleared only when a
		// copy task succeeds.
		boolean isDoCopyFile = getIsCopyAsset();

		if (isDoCopyFile) {
			isShowLoading = true;
			// 复制数据库文件与图标文件到指定目录
			copyAssetFile copyTask = new copyAssetFile();
			copyTask.execute("");
		} else {

			// The ad objects are set up only on a start without a copy; on a copying start
			// interstitial_start keeps its earlier value, and when it is null a tap goes straight
			// to the game.
			setFullWindows(this);
			setFullWindowsLB(this);

			initPath();

			initGridView();
		}

	}

	// 控件初始化
	private void initView() {
		btn_back = findViewById(R.id.btn_gamecenter_close);
		btn_refresh = findViewById(R.id.btn_gamecenter_refresh);
		btn_setting = findViewById(R.id.btn_gamecenter_setting);

		loging_img = findViewById(R.id.loging_img);
		main_Longing = findViewById(R.id.main_Longing);
		loging_txt = findViewById(R.id.loging_txt);
		loging_txt.setText(R.string.overview_loading);

		gridView = findViewById(R.id.gridview_gamecenter);

		// 关闭
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing is refused while a copy runs; the toast asks the user to wait.
				if (!isShowLoading) {
					finish();
				} else {
					Toast toast = Toast.makeText(GameCenterActivity.this,
							R.string.overview_loading_wait, Toast.LENGTH_SHORT);
					toast.show();
				}
			}
		});

		// 刷新提示
		btn_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isShowLoading) {
					AlertDialog dialog = new AlertDialog.Builder(
							GameCenterActivity.this)
							.setTitle(getString(R.string.overview_tips))
							.setMessage(getString(R.string.overview_msg))
							.setPositiveButton(
									getString(R.string.overview_reload),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Set before execute so the timer started in
											// onPreExecute spins rather than hides on its first
											// tick.
											isShowLoading = true;
											// 复制数据库文件与图标文件到指定目录
											copyAssetFile copyTask = new copyAssetFile();
											copyTask.execute();
										}
									})
							.setNegativeButton(
									getString(R.string.overview_cancel),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).create();
					dialog.show();
				} else {
					Toast toast = Toast.makeText(GameCenterActivity.this,
							R.string.overview_loading_wait, Toast.LENGTH_SHORT);
					toast.show();
				}
			}
		});

		// 设置页面
		btn_setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(GameCenterActivity.this,
						EmulatorSettings.class));
			}
		});

		// 启动游戏
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// gamePath was built in initGridView as NES_PATH/<sortId>.nes; it is kept in
				// _startRomNameString because the close callbacks start the game later.
				String romName = gvData.get(position).get("gamePath")
						.toString();
				_startRomNameString = romName;

				// Order of choice: a loaded interstitial is shown; otherwise a ready AppTracker
				// module is loaded; otherwise the game starts at once. In the first two cases the
				// game starts from the matching close callback.
				if (interstitial_start != null) {
					if (!interstitial_start.isLoaded()) {
						if (AppTracker.isAdReady(LOCATION_CODE)) {
							AppTracker.loadModule(GameCenterActivity.this,
									LOCATION_CODE);

						} else {
							startGamesActvity(romName);
						}
					} else {
						interstitial_start.show();
					}
				} else {
					startGamesActvity(romName);
				}

			}

		});

	}

	// 初始化 所有数据路径
	private void initPath() {

		String assetsPath = publickey.getDefaultROMsDIR();

		// Paths inside the unpacked archive: for a directory /x this gives /x/games, /x/icons and
		// /x/db/cyqdata.db.
		NES_PATH = assetsPath + "/games";
		ICON_PATH = assetsPath + "/icons";
		DB_PATH = assetsPath + "/db/cyqdata.db";
	}

	// 初始化哈GridView数据并显示
	private void initGridView() {
		// 初始化GridView数据源

		SQLiteDatabase mDatabase = SQLiteDatabase.openOrCreateDatabase(DB_PATH,
				null);
		String sql = "select sortId,name,ename from nroms";
		Cursor cursor = mDatabase.rawQuery(sql, null);
		// An empty or missing result leaves gvData as it was and sets no adapter.
		if (cursor == null || cursor.getCount() <= 0) {
			if (cursor != null) {
				cursor.close();
			}
			mDatabase.close();
			return;
		}
		gvData = new ArrayList<Map<String, Object>>();

		while (cursor.moveToNext()) {
			int sortId = cursor.getInt(cursor.getColumnIndex("sortId"));

			Map<String, Object> item = new HashMap<String, Object>();

			// A Chinese locale shows the name column; every other locale shows ename.
			if (isZHLanguage()) {
				item.put("gameName", cursor.getString(cursor
						.getColumnIndex("name")));
			} else {

				item.put("gameName", cursor.getString(cursor
						.getColumnIndex("ename")));
			}

			// For sortId 7 this gives ICON_PATH/icon7.jpg and NES_PATH/7.nes.
			item.put("imageView", ICON_PATH + "/" + "icon" + sortId + ".jpg");
			item.put("gamePath", NES_PATH + "/" + sortId + ".nes");

			// 添加到数据源中
			if (sortId == 89) {
				gvData.add(0, item);
			} else if (sortId == 90) {
				gvData.add(1, item);
			} else if (sortId == 91) {
				gvData.add(2, item);
			} else {
				gvData.add(item);
			}

		}
		cursor.close();
		mDatabase.close();

		// 使用数据源创建适配器
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, gvData,
				R.layout.gv_gamecenter_cell, new String[] { "imageView",
						"gameName" },
				new int[] { R.id.iv_gamecell_cell, R.id.tv_name });

		// 添加到GridView组件中显示
		gridView.setAdapter(simpleAdapter);

	}

	private boolean isZHLanguage() {
		Locale locale = Locale.getDefault();

		return locale.getLanguage().equals("zh");
	}

	public void showLoading() {
		// The task only posts a message because TimerTask runs on a background thread and views
		// may only change on the UI thread; handlertimer does the view work.
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				Message message = new Message();

				if (isShowLoading) {
					message.what = 1;
				} else {
					message.what = 2;
				}

				handlertimer.sendMessage(message);
			}

		};

		// A call while a timer exists starts nothing, and the task built above is dropped.
		if (timer == null) {

			timer = new Timer(true);
			// A daemon timer whose first tick comes after 1 ms, then every 100 ms.
			timer.schedule(task, 1, 100);
		}

	}

	final Handler handlertimer = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				loging_img.setVisibility(View.VISIBLE);
				main_Longing.setVisibility(View.VISIBLE);
				// Each tick adds 10 degrees, so a full turn takes 36 ticks, about 3.6 s.
				loging_img.setRotation(loging_img.getRotation() + 10);

				if (assetCopyer != null) {
					// Progress is the entry count over 220, rounded half-up to two decimals: 110
					// entries give 0.50, shown as 50%. Counts above 220 give values above 100%.
					double ratio = ((double) assetCopyer.getUnZipCount())
							/ 220;
					BigDecimal bigDecimal = new BigDecimal(ratio).setScale(2,
							BigDecimal.ROUND_HALF_UP);
					double percent = bigDecimal.doubleValue() * 100.0;
					int percentCount = (int) percent;
					loging_txt.setText(String.valueOf(percentCount) + "%");
				}

				break;
			case 2:
				// Runs once isShowLoading is false: it stops the ticks and hides the overlay.
				if (timer != null) {
					timer.cancel();
				}
				timer = null;

				loging_img.setVisibility(View.GONE);
				main_Longing.setVisibility(View.GONE);
				break;
			}
			super.handleMessage(msg);
		}
	};

	class copyAssetFile extends AsyncTask<String, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			showLoading();

		}

		@Override
		protected Integer doInBackground(String... params) {
			try {

				// Kept in the activity field so the handler can read its count while this runs on
				// the background thread.
				assetCopyer = new AssetCopyer(GameCenterActivity.this);
				assetCopyer.copyAsset();

			} catch (Exception e) {
				e.printStackTrace();
				// 1 marks failure and 0 success; onPostExecute turns this into the preference
				// value.
				return 1;
			}

			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Reached even when the copy failed. The flag is cleared only after a whole copy; a
			// failed one sets it, so the next start unpacks again, and the grid is not read from it.
			isShowLoading = false;

			setIsCopyAsset(result != 0);
			if (result != 0) {
				return;
			}
			initPath();

			initGridView();

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

	}

	public boolean getIsCopyAsset() {
		SharedPreferences prefs = getSharedPreferences();
		return prefs.getBoolean(ASSETS_IS_DO_COPY_FILE, true);
	}

	private void setIsCopyAsset(boolean isCopyAsset) {
		SharedPreferences.Editor e = getSharedPreferences().edit();
		e.putBoolean(ASSETS_IS_DO_COPY_FILE, isCopyAsset);
		// commit writes synchronously, here on the UI thread from onPostExecute, so the value is
		// stored before the next start reads it.
		e.commit();
	}

	private SharedPreferences getSharedPreferences() {
		Context mContext = this.getApplicationContext();
		return PreferenceManager.getDefaultSharedPreferences(mContext);
	}

	/**
	 * Static, so it outlives this activity instance; it stays null until setFullWindows runs.
	 */
	public static InterstitialAd interstitial_start;

	public void setFullWindows(Context paramContext) {
		if (paramContext == null)
			return;
		try {
			interstitial_start = new InterstitialAd(paramContext);
			interstitial_start.setAdUnitId(publickey.getCpKey_start());
			AdRequest adRequest = gpadmobfactory.getAdRequest();
			interstitial_start.loadAd(adRequest);
			interstitial_start.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
				}

				@Override
				public void onAdClosed() {
					super.onAdClosed();
					// Builds and loads a new ad for the next tap, then starts the game saved by
					// the grid tap.
					setFullWindows(GameCenterActivity.this);
					startGamesActvity(_startRomNameString);
				}
			});
		} catch (Exception e) {
			Log.e("setFullWindows(Context paramContext)",
					"Exception: setFullWindows(Context paramContext)", e);
		}

	}

	public void setFullWindowsLB(Context paramContext) {
		if (paramContext == null)
			return;
		try {
			AppTracker.setModuleListener(leadboltListener);
			// Starts the AppTracker session, drops any current module, then caches one for
			// LOCATION_CODE, which the grid tap checks with isAdReady.
			AppTracker.startSession(paramContext, publickey.getLBKey(),
					AppTracker.ENABLE_AUTO_CACHE);
			AppTracker.destroyModule();
			AppTracker.loadModuleToCache(getApplicationContext(), LOCATION_CODE);

		} catch (Exception e) {
			Log.e("setFullWindowsLB(Context paramContext)",
					"Exception: setFullWindowsLB(Context paramContext)", e);
		}

	}

	private AppModuleListener leadboltListener = new AppModuleListener() {

		@Override
		public void onModuleLoaded(String location) {
		}

		@Override
		public void onModuleFailed(String location, String reason,
				boolean isCache) {
		}

		@Override
		public void onModuleClosed(String location, boolean isCache) {
			// Same pattern as onAdClosed: prepare the next module, then start the stored game.
			setFullWindowsLB(GameCenterActivity.this);
			startGamesActvity(_startRomNameString);
		}

		@Override
		public void onModuleClicked(String location) {
		}

		@Override
		public void onModuleCached(String location) {
		}
	};
	private String _startRomNameString = "";
	private static final String LOCATION_CODE = "inapp";

	private void startGamesActvity(String romPath) {

		// The game path travels as the intent's data URI with ACTION_VIEW, addressed directly to
		// EmulatorActivity.
		Uri romUri = Uri.parse(romPath);
		Intent intent = new Intent(Intent.ACTION_VIEW, romUri,
				this, EmulatorActivity.class);

		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
