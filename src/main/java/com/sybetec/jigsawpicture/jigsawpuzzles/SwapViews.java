/*
 * Runnable that turns image1 back to face-on. It rotates the image from 90 degrees (or from -90
 * when pos is 1) to 0 around its centre over 500 ms, slowing towards the end, and setFillAfter
 * keeps the final angle.
 */
package com.sybetec.jigsawpicture.jigsawpuzzles;

import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

public final class SwapViews implements Runnable {
		ImageView image1;
		ImageView image2 ;
		int pos;
		public SwapViews(boolean isFirstView,ImageView image1,ImageView image2, int pos) {
			this.image1=image1;
			this.image2=image2;
			this.pos= pos;
		}

		public void run() {
			// The centre is read when run executes, so the image's size at that moment sets the
			// pivot.
			final float centerX = image1.getWidth() / 2.0f;
			final float centerY = image1.getHeight() / 2.0f;
			Flip3dAnimation rotation;
			// Create a new 3D rotation with the supplied parameter
			if (pos==1){ rotation =
					new Flip3dAnimation(-90, 0, centerX, centerY);}
			else  
			{rotation = new Flip3dAnimation(90, 0, centerX, centerY);
			}
			rotation.setDuration(500);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());
			
			if (image1 != null ) {
				image1.startAnimation(rotation);
			}
		}		
	}
