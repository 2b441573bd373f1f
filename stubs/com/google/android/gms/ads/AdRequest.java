// Stand-in for Google Mobile Ads' AdRequest (ad service, not rebuilt here): an empty request.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {

	public static final int ERROR_CODE_NETWORK_ERROR = 2;

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}

	// No ad server is reachable here: every load reports its failure on the main thread
	static void fallar(final AdListener listener) {
		if (listener != null)
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
				}
			});
	}
}
