/* Stand-in for the Google Mobile Ads SDK, which no registry here serves: only what Startactivity calls. */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
