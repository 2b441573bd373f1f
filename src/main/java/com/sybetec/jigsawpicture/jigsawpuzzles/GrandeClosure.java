/*
 * Routes interstitial events to its Grande: a loaded ad is shown, while a failed load or a closed
 * ad continues to Puzzle.
 */
package com.sybetec.jigsawpicture.jigsawpuzzles;

import com.google.android.gms.ads.AdListener;

class GrandeClosure extends AdListener {
	final Grande grande;

    GrandeClosure(Grande grande) {
        this.grande = grande;
    }

	@Override
	public void onAdLoaded() {
		grande.displayInterstitial();
	}

	@Override
	public void onAdFailedToLoad(int errorcode) {
		grande.setActividad();
	}

	@Override
	public void onAdClosed(){
		grande.setActividad();
	}

}
