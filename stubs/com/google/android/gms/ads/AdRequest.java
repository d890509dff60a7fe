/*
 * Stand-in for the Google Mobile Ads request (the ad service is not rebuilt here).
 */
package com.google.android.gms.ads;

public final class AdRequest {

	/** Tag under which the ad stand-ins log each request they answer. */
	public static final String LOG_TAG = "AdStandIn";
	public static final int ERROR_CODE_NO_FILL = 3;

	private AdRequest() {
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}

}
