/*
 * Stand-in for the Google Mobile Ads banner (the ad service is not rebuilt here): a plain, empty
 * view, as high as its (absent) content, that answers every request as a network with no ad to fill
 * it would.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public AdView(Context context) {
		super(context);
	}

	/**
	 * Ignored in this stub; the library sizes the banner by it.
	 */
	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest adRequest) {
		Log.i(AdRequest.LOG_TAG, "AdMob banner: no fill");
	}

}
