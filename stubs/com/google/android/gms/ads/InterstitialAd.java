/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: only what Startactivity
 * calls. No ad network is reachable, so loadAd serves no ad, isLoaded() stays false and the
 * listener is never called.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	/**
	 * The id is ignored here, whereas the SDK's loadAd throws IllegalStateException when none was
	 * set.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest adRequest) {
	}

	public void setAdListener(AdListener adListener) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
