/*
 * Picks font sizes, stroke widths and drawable resource ids from the screen-size class in the
 * configuration: LARGE, XLARGE, or any other class. The drawable helpers build a resource name
 * from valor and the size class, then resolve it with getIdentifier, which returns 0 when no
 * drawable has that name.
 */
package com.sybetec.jigsawpicture.jigsawpuzzles;

import android.content.Context;
import android.content.res.Configuration;

public class Tamanos {
	
	/**
	 * Returns 16 on other screens, 28 on LARGE and 34 on XLARGE; Puntuaciones passes the result to
	 * setTextSize, which reads it as scaled pixels.
	 */
	public int size_fuente(Context context){
		int size_text=16;
		if ((context.getResources().getConfiguration().screenLayout
		        & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {  
			size_text=28;
		}	// ¿Diametro 7 pulgadas o superior?
		else if ((context.getResources().getConfiguration().screenLayout
		        & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {  
			size_text=34;
		}	// ¿Diametro 10 pulgadas o superior?
		return size_text;
	}
	//-------------------------------------------------------------------------------------------------------------------------
	public int size_degra(Context context,int valor){
		// The initial 16 is always replaced by the getIdentifier result. valor 1 to 4 picks the
		// reset gradient, the yellow gradient, the default colour gradient or the frame. LARGE and
		// XLARGE share the _xl names, so valor 2 on either gives degra_amarillo_xl.
		int size=16;
		String nombre=null;
		if ((context.getResources().getConfiguration().screenLayout
		        & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {  // ¿Diametro 7 pulgadas o superior?
			if (valor==1) {
				nombre="degra_amarillo_reset_xl";
			} else if (valor==2) {
				nombre="degra_amarillo_xl";
			} else if (valor==3) {
				nombre="degra_color_defecto_xl";
			}
			else if (valor==4) {
				nombre="marco_xl";
			}
			size= context.getResources().getIdentifier(nombre, "drawable", context.getPackageName());
		}	
		else if ((context.getResources().getConfiguration().screenLayout
		        & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {  // ¿Diametro 10 pulgadas o superior?
			if (valor==1) {
				nombre="degra_amarillo_reset_xl";
			} else if (valor==2) {
				nombre="degra_amarillo_xl";
			} else if (valor==3) {
				nombre="degra_color_defecto_xl";
			}
			else if (valor==4) {
				nombre="marco_xl";
			}
			size= context.getResources().getIdentifier(nombre, "drawable", context.getPackageName());
		}	
		else {
			if (valor==1) {
				nombre="degra_amarillo_reset";
				 
			} else if (valor==2) {
				nombre="degra_amarillo";
			} else if (valor==3) {
				nombre="degra_color_defecto";
			} else if (valor==4) {
				nombre="marco";
			} 
			size= context.getResources().getIdentifier(nombre, "drawable", context.getPackageName());		
		}
		return size;
	}
	//------------------------------------------------------------------------------------------------------------------		
	public static int size_stroke(Context context,int valor){
		// Border width in pixels, raised only for valor 1 on wide screens. Other screens give 4
		// above 1000 px and 2 otherwise; LARGE gives 6 above 1200 px and XLARGE 6 above 1500 px,
		// with 4 in every other case. A 1080 px phone gets 4 with valor 1 and 2 with any other
		// valor. Puntuaciones passes 1 for the selected style's border.
		int size=2;					
		if ((context.getResources().getConfiguration().screenLayout
		        & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {  // ¿Diametro 7 pulgadas o superior?					
					if (context.getResources().getDisplayMetrics().widthPixels>1200 && valor==1){size=6;}	
					else {size=4;}
	    }
		else if ((context.getResources().getConfiguration().screenLayout
		        & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {  // ¿Diametro 10 pulgadas o superior?
					if (context.getResources().getDisplayMetrics().widthPixels>1500 && valor==1){size=6;}
					else {size=4;}
		}
		else{
					if (context.getResources().getDisplayMetrics().widthPixels>1000 && valor==1){size=4;}					
					else {size=2;}		
		}								
		return size;
	}
	
	//-------------------------------------------------------------------------------------------------------------------------
	public static int size_stroke_ad_view(Context context){
		// 1 px on other screens, 2 px on LARGE and XLARGE.
		int size=1;
		if ((context.getResources().getConfiguration().screenLayout
		        & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {  // ¿Diametro 7 pulgadas o superior?
			size=2;
		}	
		else if ((context.getResources().getConfiguration().screenLayout
		        & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {  // ¿Diametro 10 pulgadas o superior?
			size=2;
		}	
		else {size=1;
		}
		return size;
		
	}
	//------------------------------------------------------------------------------------------------------------------
	public int size_fuente_formato(Context context){
		// Returns 14, 18 or 24 for other, LARGE and XLARGE screens.
		int size=14;										
				if ((context.getResources().getConfiguration().screenLayout
				        & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {  // ¿Diametro 7 pulgadas o superior?
					size=18;
				}	// ¿Diametro 7 pulgadas o superior?
				else if ((context.getResources().getConfiguration().screenLayout
				        & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {  // ¿Diametro 10 pulgadas o superior?
					size=24;
				}	// ¿Diametro 10 pulgadas o superior?
		return size;
	}	
		//---------------------------------------------------------------------------------------------------------------------			
	public  int size_degra_final(Context context,int valor){
		// The default id is always replaced. valor 1 picks the claro variant and any other valor
		// the standard one, with the _xl suffix on LARGE and XLARGE screens.
		int size=R.drawable.degra_botones_final;
		String nombre;
		if ((context.getResources().getConfiguration().screenLayout
		        & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {  // ¿Diametro 7 pulgadas o superior?			
			if (valor==1) {
				nombre="degra_botones_final_claro_xl";
			}		
			else {
				nombre="degra_botones_final_xl";
			}
			size= context.getResources().getIdentifier(nombre, "drawable", context.getPackageName());
		}
		else if ((context.getResources().getConfiguration().screenLayout
		        & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {  // ¿Diametro 10 pulgadas o superior?
			if (valor==1) {
				nombre="degra_botones_final_claro_xl";
			}		
			else {
				nombre="degra_botones_final_xl";
			}
			size= context.getResources().getIdentifier(nombre, "drawable", context.getPackageName());
		}
		else{
			if (valor==1) {
				nombre="degra_botones_final_claro";
			}		
			else {
				nombre="degra_botones_final";
			}
			size= context.getResources().getIdentifier(nombre, "drawable", context.getPackageName());
		}
		return size;
	}	
}
