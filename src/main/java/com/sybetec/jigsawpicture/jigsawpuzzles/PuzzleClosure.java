/*
 * Ad listener that swaps in an alternative banner image: the image is shown when an ad fails to
 * load and hidden as soon as one loads.
 */
package com.sybetec.jigsawpicture.jigsawpuzzles;

import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;

class PuzzleClosure extends AdListener {
final ImageView bannerAlternativo;
final Puzzle puzzle;
PuzzleClosure(Puzzle puzzle, ImageView view) {
  super();
  this.puzzle=puzzle;
  this.bannerAlternativo=view;
}
  @Override
  public void onAdFailedToLoad(int errorCode) {
    bannerAlternativo.setVisibility(View.VISIBLE);
  }

  @Override
  public void onAdLoaded() {
    bannerAlternativo.setVisibility(View.GONE);
  }
}
