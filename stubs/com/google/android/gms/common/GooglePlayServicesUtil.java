// Stand-in for Google Play services' availability check (not rebuilt here): SUCCESS only when the
// package manager knows com.google.android.gms, else SERVICE_MISSING.
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class GooglePlayServicesUtil {

	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;

	/**
	 * The real check also reports outdated or disabled services.
	 */
	public static int isGooglePlayServicesAvailable(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
			return SUCCESS;
		} catch (PackageManager.NameNotFoundException e) {
			return SERVICE_MISSING;
		}
	}
}
