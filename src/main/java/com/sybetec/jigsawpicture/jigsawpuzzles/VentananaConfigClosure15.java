/*
 * Click listener that dismisses the PopupWindow handed in by VentananaConfig, so whatever view it
 * is attached to closes that popup.
 */
package com.sybetec.jigsawpicture.jigsawpuzzles;

import android.view.View;
import android.widget.PopupWindow;

class VentananaConfigClosure15 implements View.OnClickListener {
    final VentananaConfig ventanaConfig;
private final PopupWindow popup_mas_juegos;

    VentananaConfigClosure15(VentananaConfig ventanaConfig, PopupWindow popup_mas_juegos) {
        this.ventanaConfig = ventanaConfig;
		this.popup_mas_juegos=popup_mas_juegos;
    }

    @Override
    public void onClick(View v) {
	    // Closing only hides the popup; the window object stays reusable by its owner.
	    popup_mas_juegos.dismiss();
    }
}
