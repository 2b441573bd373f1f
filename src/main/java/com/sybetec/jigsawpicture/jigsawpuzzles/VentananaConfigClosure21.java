/*
 * Click listener that opens a market details page via VentananaConfig's static context only when
 * the constructor's status is 0 and its connection flag is true, and otherwise routes a
 * googleplay-string toast through VentananaConfig.
 */
package com.sybetec.jigsawpicture.jigsawpuzzles;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class VentananaConfigClosure21 implements View.OnClickListener {
    final VentananaConfig ventanaConfig;
private final boolean conexion;
private final int status;

    VentananaConfigClosure21(VentananaConfig ventanaConfig,int status,boolean conexion) {
        this.ventanaConfig = ventanaConfig;
		this.status = status;
		this.conexion=conexion;
    }

    @Override
    public void onClick(View v) {
	 // status 0: Google Play disponible
	 if(status==0 && conexion  ){
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse("market://details?id=com.example.appsix"));
		VentananaConfig.context.startActivity(i);
	 } else {
		 ventanaConfig.toast(""+ VentananaConfig.context.getResources().getString(R.string.googleplay));
} 
    }
}
