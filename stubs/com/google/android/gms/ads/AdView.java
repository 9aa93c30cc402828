// Stand-in for the Google Mobile Ads SDK's banner view, which is not part of this project: no
// ad ever loads, so it stays empty, and nothing goes to a network.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }
}
