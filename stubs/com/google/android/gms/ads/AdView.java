// Stand-in for Google Mobile Ads' banner AdView (ad service, not rebuilt here): an empty view whose load fails.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	private AdListener listener;
	private AdSize adSize;

	public AdView(Context context) {
		super(context);
	}

	/**
	 * The ID is ignored here; the real view keeps it.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		AdRequest.fallar(listener);
	}

	// Holding no ad, it takes at most the room of its ad size
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = adSize == null ? 0 : adSize.getWidthInPixels(getContext());
		int height = adSize == null ? 0 : adSize.getHeightInPixels(getContext());
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}
}
