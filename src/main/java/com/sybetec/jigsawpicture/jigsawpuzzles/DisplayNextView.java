/*
 * Animation listener that, once an animation ends, queues a SwapViews built from the same flag,
 * images and position on the message queue of image1, or of image2 when image1 is null.
 */
package com.sybetec.jigsawpicture.jigsawpuzzles;

import android.view.animation.Animation;
import android.widget.ImageView;

//AL TERMINAR LA ANIMACION SE INTERCAMBIAN LAS VISTAS
public final class DisplayNextView implements Animation.AnimationListener {

	private boolean mCurrentView;
	ImageView image1,image2;
	int pos;

	public DisplayNextView(boolean currentView,ImageView image1, ImageView image2,int pos) {
		mCurrentView = currentView;
		this.image1=image1;
		this.image2=image2;
		this.pos=pos;
	}

	public void onAnimationStart(Animation animation) {
		
	}

	public void onAnimationEnd(Animation animation) {		
		
		// Either image may be null but not both, since posting needs a view.
		if (image1!=null){
		image1.post(new SwapViews(mCurrentView,image1,image2,pos));
		}else{
		image2.post(new SwapViews(mCurrentView,image1,image2,pos));
		}

	}

	public void onAnimationRepeat(Animation animation) {
	}
}
