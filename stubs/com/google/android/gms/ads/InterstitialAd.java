// Stand-in for Google Mobile Ads' InterstitialAd (ad service, not rebuilt here): never loads, so never shows.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		AdRequest.fallar(listener);
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
