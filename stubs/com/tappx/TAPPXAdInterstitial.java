/*
 * Stand-in for the Tappx interstitial (the ad service is not rebuilt here): it answers as a
 * network with no ad to fill it would, and shows nothing.
 */
package com.tappx;

import android.app.Activity;
import android.util.Log;

public final class TAPPXAdInterstitial {

	private TAPPXAdInterstitial() {
	}

	public static void ConfigureAndShow(Activity activity, String key) {
		Log.i("AdStandIn", "Tappx interstitial: no fill");
	}

}
