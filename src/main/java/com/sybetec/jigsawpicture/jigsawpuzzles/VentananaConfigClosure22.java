/*
 * Key listener that dismisses the given PopupWindow on the first down press of MENU or BACK and
 * reports that event as consumed; other keys, repeats and key-up events return false and pass on.
 */
package com.sybetec.jigsawpicture.jigsawpuzzles;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

class VentananaConfigClosure22 implements View.OnKeyListener {
    final VentananaConfig ventanaConfig;
private final PopupWindow popup_mas_juegos;

    VentananaConfigClosure22(VentananaConfig ventanaConfig,PopupWindow popup_mas_juegos) {
        this.ventanaConfig = ventanaConfig;
		this.popup_mas_juegos=popup_mas_juegos;
    }

    @Override
	public boolean onKey(View arg0, int keyCode, KeyEvent event) {
		// Cierra el popup al pulsar MENU o BACK
		boolean returnValue = false;

				// Requiring repeat count 0 and ACTION_DOWN gives one dismissal per press; held-key
				// repeats and the matching key-up are not consumed.
				if (keyCode == KeyEvent.KEYCODE_MENU
						&& event.getRepeatCount() == 0
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					popup_mas_juegos.dismiss();
						
						returnValue = true;
					}else if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
						popup_mas_juegos.dismiss();
						returnValue = true;
			
				}
			

		// Returning true stops other handlers from also acting on that press.
		return returnValue;
	}
}
