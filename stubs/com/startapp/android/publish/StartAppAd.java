/*
 * Stand-in for the StartApp interstitial (the ad service is not rebuilt here): each load is
 * answered later on the main thread as a network with no ad to fill it would.
 */
package com.startapp.android.publish;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class StartAppAd extends Ad {

	public StartAppAd(Context context) {
	}

	/**
	 * Always fails here; StartApp can deliver an ad.
	 */
	public void loadAd(final AdEventListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Log.i("AdStandIn", "StartApp interstitial: no fill");
				listener.onFailedToReceiveAd(StartAppAd.this);
			}
		});
	}

	public void showAd() {
	}

}
