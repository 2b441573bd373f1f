/*
 * Wraps chronometer1 in the calling Activity: cronometro_stop halts it and returns a signed
 * offset, which cronometro_reStar adds back to resume the count. tm_fuente picks a font size by
 * screen size class, and conversion_tiempo formats a count of seconds as text. The Context
 * arguments are cast to Activity, so any other Context throws ClassCastException.
 */
package com.sybetec.jigsawpicture.jigsawpuzzles;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;

public class Crono {

	//DETENER EL CRONOMETRO
	public long cronometro_stop(Context context){
		long timeWhenStopped=0;		
				
		Chronometer mChronometer = (Chronometer) ((Activity) context).findViewById(R.id.chronometer1); 
		
		if (mChronometer==null) {
			timeWhenStopped=0;
			} 
			else {		
				
						
					mChronometer.stop();
					// Base minus now is zero or negative: a count started at base 1000 ms and
					// stopped at 6000 ms returns -5000, and 0 comes back when the view is absent.
					timeWhenStopped = mChronometer.getBase() - SystemClock.elapsedRealtime();
				}
		
		return timeWhenStopped;
	}
	
	//CONTINUAR CRONOMETRO
	public void cronometro_reStar(Context context,long timeWhenStopped){
		Chronometer mChronometer = (Chronometer) ((Activity) context).findViewById(R.id.chronometer1);	
		if (mChronometer==null) { 
			
			} else {				
				mChronometer.setVisibility(View.GONE);		
				// Adding the negative offset puts the base that far in the past, so -5000 makes
				// the display resume at 00:05; the count keeps running while the view is GONE.
				mChronometer.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
				mChronometer.start();
			}
		
	}
	
	//AJUSTAR TAMAÑO DE LETRA DEL CRONOMETRO DE ACUERDO A LA PANTALLA
	public int tm_fuente (Context context,int valor){
		// The defaults 18 and 14 hold for every size class except LARGE (22, 18) and XLARGE (34,
		// 30); valor 1 picks the first of the pair and any other value the second.
		int tm=18, tm_g=18, tm_p=14;
		
		if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			//TABLET
			tm_g=22;
			tm_p=18;
		 	} 
			else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
						tm_g=34;
						tm_p=30;
			}
		
		if (valor==1){tm=tm_g;} else {tm=tm_p;}		
		
		return tm;		
	}
	
	//CALCULAR MINUTOS Y SEGUNDOS TRANSCURRIDOS PARA PODER MOSTRAR AL USUARIO 
		public  String conversion_tiempo(long timeWhenStopped){
			
			String tm="";
			
			String formato_minutos="";
			String formato_segundos=":";
			// The argument is read as whole seconds: 125 gives 02:05, and 3725 gives 62 minutes,
			// which takes the hour branch and yields 1:02:05.
			int segundos=(int)timeWhenStopped;
			float aux_minutos;
			int minutos;
			
			
			aux_minutos=segundos/60.0F;
			minutos=(int)aux_minutos;	
			
			if (minutos<10){
				formato_minutos="0";
			}
			
			segundos=segundos%60;
			
			if (segundos<10){
				
				formato_segundos=":0";
			}
			
			if (minutos<60){
				tm=formato_minutos+String.valueOf(minutos)+formato_segundos+String.valueOf(segundos);
			}else{
				float aux_horas;
				int horas;
				aux_horas=minutos/60;
				horas=(int)aux_horas;
				minutos=minutos%60;
				
				if (minutos<10){
					formato_minutos="0";
				}
				
				if (segundos<10){
					
					formato_segundos=":0";
				}
				
				tm=(String.valueOf(horas))+":"+formato_minutos+String.valueOf(minutos)+formato_segundos+String.valueOf(segundos);				
				
			}
			return tm;

			
			}
}
