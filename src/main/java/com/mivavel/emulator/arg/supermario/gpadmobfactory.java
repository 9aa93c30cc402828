package com.mivavel.emulator.arg.supermario;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Puts the banner ad in the screen's ad layout (id adlayout) and loads a request into it.
 */
public class gpadmobfactory {

	public void showBanner(Activity activity) {
		LinearLayout layout = activity.findViewById(R.id.adlayout);
		AdView adView = new AdView(activity);
		adView.setAdUnitId(activity.getString(R.string.admob_banner));
		layout.addView(adView);
		adView.loadAd(getAdRequest());
	}

	public static AdRequest getAdRequest() {
		return new AdRequest();
	}
}
