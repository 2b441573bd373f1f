// Stand-in for Unity Ads (video ad service, not rebuilt here): initializes, but an ad is never ready.
package com.unity3d.ads;

import android.app.Activity;

public class UnityAds {

	private static boolean inicializado;

	public static boolean isInitialized() {
		return inicializado;
	}

	// listener: Unity's IUnityAdsListener in the real library; the app passes none
	public static void initialize(Activity activity, String gameId, Object listener) {
		inicializado = true;
	}

	public static boolean isReady() {
		return false;
	}

	public static void show(Activity activity, String placementId) {
	}
}
