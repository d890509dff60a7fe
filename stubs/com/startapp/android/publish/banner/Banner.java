/*
 * Stand-in for the StartApp banner (the ad service is not rebuilt here): a plain, empty view, as a
 * banner with no ad to fill it shows.
 */
package com.startapp.android.publish.banner;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {

	public Banner(Context context) {
		super(context);
		Log.i("AdStandIn", "StartApp banner: no fill");
	}

}
