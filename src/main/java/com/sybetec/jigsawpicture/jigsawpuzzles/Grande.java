/*
 * Interstitial-ad screen shown before a puzzle. onCreate stores the image name, load flag and
 * style from the Intent extras and starts an ad load. The ad listener either shows the ad or, on
 * failure or close, calls setActividad, which forwards the same three values to Puzzle and
 * finishes this activity.
 */
package com.sybetec.jigsawpicture.jigsawpuzzles;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Grande extends Activity {
	private static final String AD_UNIT_ID  = "YOUR_AD_UNIT_ID";

	String nombre_imagen;
	int para_cargar;
	int estilo;
	InterstitialAd interstitial;
	
	public void onCreate (Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.grande);       

	    // getExtras returns null when no extras were sent, so this screen must be started with
	    // them.
	    Bundle datos = this.getIntent().getExtras();
	    nombre_imagen = datos.getString("nombre_imagen");
	    para_cargar=datos.getInt("para_cargar");	
	    estilo=datos.getInt("estilo",-1);

	    interstitial = new InterstitialAd(this);
	    interstitial.setAdUnitId(AD_UNIT_ID);
	    interstitial.setAdListener(new GrandeClosure(this));
	    interstitial.loadAd(new AdRequest.Builder().build());
	}
	
	public void setActividad (){

		Intent paso= new Intent(this, Puzzle.class);
		paso.putExtra("nombre_imagen", nombre_imagen);
		paso.putExtra("para_cargar", para_cargar);
		paso.putExtra("estilo", estilo);
		startActivity(paso);		
		this.finish(); //TERMINO ESTA ACTIVIDAD	 


	}

	public void displayInterstitial() {
		if (interstitial.isLoaded())
			interstitial.show();
	}

}
