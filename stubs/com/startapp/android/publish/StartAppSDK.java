/*
 * Stand-in for the StartApp SDK entry point (the ad service is not rebuilt here).
 */
package com.startapp.android.publish;

import android.content.Context;

public final class StartAppSDK {

	private StartAppSDK() {
	}

	/**
	 * Initialises nothing in this stub.
	 */
	public static void init(Context context, String developerId, String appId, boolean returnAds) {
	}

}
