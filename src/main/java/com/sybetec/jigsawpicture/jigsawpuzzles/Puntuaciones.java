/*
 * Shows a full-screen popup with the puzzle records for one piece style and lets the user switch
 * among five styles. puntos_inicio builds the views, keeps the seven row texts and five style
 * images in fields, and sets estilo_pieza_actual. Only after that can puzzles_hechos and
 * applyRotation run, because they read those arrays. Tapping a different style highlights its
 * frame, flips its image, slides the text column out and back, and calls puzzles_hechos. That
 * method reads the style's row from the Crono table and fills the texts after a short delay, with
 * times formatted by conversion_tiempo.
 */
package com.sybetec.jigsawpicture.jigsawpuzzles;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class Puntuaciones  {
	ImageView [] imagenes;
	TextView [] textos2;
	
	/**
	 * estilo_pieza is the index of the style to highlight first. A value outside 0 to 4 leaves no
	 * frame highlighted, and its query matches no row, so the rows show the zero record that
	 * puzzles_hechos builds when nothing is saved.
	 */
	public void puntos_inicio(int estilo_pieza,final Context context) { 	 		
		//información de tamaño de la actual ventana
		final  int pix = context.getResources().getDisplayMetrics().widthPixels;	
		// Recuperamos las preferencias creadas
		SharedPreferences prefs = context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
		// Obtenemos la altura de la pantalla 
		final int pix2 = context.getResources().getDisplayMetrics().heightPixels;
		
		//Creamos el menu interior
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The view is inflated without a parent, so the popup's size comes only from the explicit
		// width and height set below.
		View popupView = layoutInflater.inflate(R.layout.popup_puntuacion, null);		   
		final 	PopupWindow	popupWindow = new PopupWindow(
				popupView,
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT);	
		
		//Definimos tamaños para la ventana que contendra el popup
		popupWindow.setWidth(pix);
		// The popup covers the whole screen, because its width and height are the display's pixel
		// sizes read above.
		popupWindow.setHeight(pix2);	
		popupWindow.setAnimationStyle(R.style.animationName);		
		
		//Creamos el relative layout que contendra los botones
		RelativeLayout.LayoutParams p_c_lBotones = new RelativeLayout.LayoutParams(pix * 36/100,LayoutParams.MATCH_PARENT);
		// The button column takes 36% of the width, and the text rows get the remaining 64%; on a
		// 1080 px wide screen that is 388 px and 692 px.
		RelativeLayout contenedor_lBotones = (RelativeLayout) popupView.findViewById(R.id.contenedorLBotones);
		contenedor_lBotones.setLayoutParams(p_c_lBotones);
		contenedor_lBotones.setPadding(0, 0, 0, pix2*2/100);
				
		//cargamos los botones claves del menú
		Button bt_cerrar = (Button) popupView.findViewById(R.id.cerrar);		
		LinearLayout l_Botones = (LinearLayout) popupView.findViewById(R.id.lBotones);
		LinearLayout layout_textos = (LinearLayout) popupView.findViewById(R.id.layoutTextos);
				
		final int color_texto= Color.WHITE;
		
		// Creamos los parametros con los que ponemos tamaños al boton cerrar
		RelativeLayout.LayoutParams p_cerrar = new RelativeLayout.LayoutParams(pix2* 7/100,pix2 * 7/100);		
		// The close button is a square whose side is 7% of the screen height.
		p_cerrar.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		bt_cerrar.setLayoutParams(p_cerrar);
		
		//Carga el valor de sonido
		final int num_sonido = prefs.getInt("num_sonido", 1);	
		
		//Deshabilita el sonido del boton
		bt_cerrar.setSoundEffectsEnabled(false);
		//Programamos el boton cerrar
		bt_cerrar.setOnClickListener(new OnClickListener() {			
			public void onClick(View arg0) {
				popupWindow.dismiss();	
			}
		});
		// Seven text rows match the seven board sizes in the title array of puzzles_hechos, and
		// five images match the five styles. Both arrays are fields so that puzzles_hechos and
		// applyRotation can reach them after this method returns.
		textos2= new TextView[7];
		imagenes = new ImageView[5];
		// This is set before any listener exists and before the first load at the end, which reads
		// it.
		estilo_pieza_actual=estilo_pieza;
		FrameLayout[] frame1= new FrameLayout[7];
		final Tamanos tamanos = new Tamanos();
		
		//Inflamos los textView
		for (int i = 0; i < textos2.length; i++) { 	
			frame1[i] = new FrameLayout(context); 
			textos2[i] = new TextView(context); 
			textos2[i].setTextSize(tamanos.size_fuente(context));
			textos2[i].setTextColor(color_texto);
			textos2[i].setGravity(Gravity.CENTER_VERTICAL);
			textos2[i].setPadding(pix*10/100, 0, 0, 0);				
			frame1[i].addView(textos2[i]);
			
			// Añadimos el párrafo al linearLayout
			LinearLayout.LayoutParams p_frame1 = new LinearLayout.LayoutParams(pix-pix*36/100, (pix2*12)/100);	
			// Each row is 12% of the screen height, so the seven rows take 84% of it.
			layout_textos.addView(frame1[i] , p_frame1);
		}			

		// Carga gradientes y achivos de estilos de piezas
		FrameLayout[] frame = new FrameLayout[5];
		// One drawable with a yellow border is shared by every frame; only the selected style's
		// frame shows it.
		GradientDrawable gd = new GradientDrawable();
		gd.setStroke(Tamanos.size_stroke(context,1), 0xFFFFCC00);
		gd.setColor(Color.TRANSPARENT);
		
		// The array must hold at least five names, or the lookup by i below fails.
		String[] nombres_estilos = context.getResources().getStringArray(R.array.estilos);
		for (int i = 0; i < 5; i++){
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((pix2 * 15)/100,(pix2 * 15)/100);   
			params.addRule(RelativeLayout.CENTER_IN_PARENT 	, RelativeLayout.TRUE);
			frame[i] = new FrameLayout(context) ;		
			// Each frame's id equals its index, so the click handler reads the chosen style from
			// v.getId() and uses it to index frame and imagenes.
			frame[i].setId(i);
			// When num_sonido is 0, the style frames make no click sound; the close button is
			// silenced in every case.
			if (num_sonido==0){frame[i].setSoundEffectsEnabled(false);}
			l_Botones.addView(frame[i],params);
			
			imagenes[i] = new ImageView(context);
			imagenes[i].setPadding(pix*3/100,pix*3/100,pix*3/100,pix*3/100);
			frame[i].addView(imagenes[i]);
			// el nombre del estilo, encima de su imagen
			TextView nombre_estilo = new TextView(context);
			nombre_estilo.setText(nombres_estilos[i]);
			nombre_estilo.setTextColor(Color.BLACK);
			nombre_estilo.setTextSize(8);
			frame[i].addView(nombre_estilo, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			imagenes[i].setId(i);
			// Marks the style passed in as the one selected at startup.
			if (i == estilo_pieza){frame[estilo_pieza].setBackgroundDrawable(gd);}
			
						
			frame[i].setOnClickListener(new OnClickListener() { 			
				public void onClick(View v) {						 
					// Tapping the style that is already selected does nothing, so the animations
					// and the reload are not repeated.
					if (estilo_pieza_actual != v.getId()){						
					estilo_pieza_actual=v.getId();	
					
					//Punteamos el boton seleccionado
					for (int i=0;i<5;i++){
					    // Only the tapped frame gets the border; every other frame is cleared to
					    // transparent.
					    if (i == v.getId()){
					    	v.setBackgroundDrawable(gd);}
					    else {
					    	frame[i].setBackgroundColor(Color.TRANSPARENT);}						    					    
					}
										
					//aplicamos animacion
					applyRotation(0,-90,v.getId());
					
					// Creamos animacion para mover el layout con la info de la puntuacion
					TranslateAnimation animation2 = new TranslateAnimation(0, 0, 0, pix2);
					// The text column slides down a full screen height in 500 ms, and setFillAfter
					// keeps it there so the old values stay hidden.
					animation2.setDuration(500);
					animation2.setFillAfter(true);
					//Inicamos la animacion
					layout_textos.startAnimation(animation2);
					
					//Creamos el handler para que inicie la segunda animacion
					Handler handler2 = new Handler(); 
					// After 500 ms, when the first slide has ended, the column slides back from
					// one screen height above to its place. The new texts, which puzzles_hechos
					// sets 300 ms after its call, are already in place before this return slide
					// starts.
					handler2.postDelayed(new Runnable() { 
						public void run() 
						{								
							
							TranslateAnimation animation = new TranslateAnimation(0, 0,-pix2, 0);
				    		animation.setDuration(500);
				    		animation.setFillAfter(true);
				    		layout_textos.startAnimation(animation);		    		
				    		animation.setAnimationListener(new AnimationListener(){				    		    
								public void onAnimationEnd(Animation animation) {}
								public void onAnimationRepeat(Animation animation) {}
								public void onAnimationStart(Animation animation) {}
							});								
							
						} 
					}, 500); 
					
					//cargamos textos
					puzzles_hechos(v.getId(),context);
					
				}			
				}
			});			
		}       
				      
		//Cargamos las imágenes de los estilos
		imagenes[0].setImageResource(R.drawable.estilo_0);
        imagenes[1].setImageResource(R.drawable.estilo_1);
        imagenes[2].setImageResource(R.drawable.estilo_2);
        imagenes[3].setImageResource(R.drawable.estilo_3);
        imagenes[4].setImageResource(R.drawable.estilo_4);
		
        //Controlamos que boton de la barra del movil pulsa para que se salga del popuwindows
        popupWindow.getContentView().setFocusableInTouchMode( true );
		// Making the popup and its content focusable lets the content view receive the key events
		// handled below.
		popupWindow.setFocusable(true);
		
		//mostramos el popupwindows
		popupWindow.showAtLocation(popupView, Gravity.CENTER_HORIZONTAL, 0, 0); 
		
		//Cargamos valores
		puzzles_hechos(estilo_pieza_actual,context);
		
		//Controlamos que boton de la barra se pulsa
		popupWindow.getContentView().setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View arg0, int keyCode, KeyEvent event) {
				// Only the first ACTION_DOWN of MENU or BACK closes the popup and is consumed.
				// Repeats, key-up events and every other key return false, so they are passed on.
				boolean retorno=true;
				if( (keyCode == KeyEvent.KEYCODE_MENU)
						&& (event.getRepeatCount() == 0)
						&& (event.getAction() == KeyEvent.ACTION_DOWN)) {	
					popupWindow.dismiss();						
				}
				else if( (keyCode == KeyEvent.KEYCODE_BACK)
						&& (event.getRepeatCount() == 0)
						&& (event.getAction() == KeyEvent.ACTION_DOWN)) {	
					popupWindow.dismiss();						
				}
				else {retorno=false;}
				return retorno;
			}
		});			
	}
	
	/**
	 * Index of the selected style, 0 to 4; it is set by puntos_inicio and replaced on each tap of
	 * a different style.
	 */
	int estilo_pieza_actual;
	
	//--------------------------------------------------------------------------------------------------------------
	public void puzzles_hechos(int valor,Context context) { 
	
		// Holds best times at indices 0 to 6 and completed counts at 7 to 13, in the order of the
		// title array below.
		ArrayList<Integer> valor_echo = new ArrayList<Integer>();
		
		//Controlamos si existe la base de datos y abrimos
		UsuariosSQLiteHelper usdbh =new UsuariosSQLiteHelper(context, "DBPuntuacion", null, 1);
		SQLiteDatabase db= usdbh.getWritableDatabase();		
		
        // Si hemos abierto correctamente la base de datos
        if(db != null)
        { 
        	String[] campos = new String[] {};
        	// The row is looked up by name, made from "estilo_" and the style index, for example
        	// estilo_2.
        	String[] args = new String[] {"estilo_"+valor}; 
        	Cursor c = db.query("Crono", campos, "nombre=?", args, null, null, null);
        	          	
        	 // With no saved row the list gets 16 zeros, so every index read later exists and each
        	 // row shows a count of 0 and a time of 00:00.
        	 if ((c.getCount())==0){
	        		 
              	for (int i=0;i<16;i++){
              		 valor_echo.add(0); 
             	}
              				
     	  }
        	//Nos aseguramos de que existe al menos un registro
        if (c.moveToFirst()) {
             //Recorremos el cursor hasta que no haya más registros
             do {                              
                // Columns 1 to 7 become best times and columns 8 to 14 completed counts; column 0
                // is not read. If several rows match, only the first row's fourteen values are
                // displayed.
                valor_echo.add(c.getInt(1));
             	valor_echo.add(c.getInt(2));
             	valor_echo.add(c.getInt(3));
             	valor_echo.add(c.getInt(4));
             	valor_echo.add(c.getInt(5));
             	valor_echo.add(c.getInt(6));
             	valor_echo.add(c.getInt(7));
             	valor_echo.add(c.getInt(8));
             	valor_echo.add(c.getInt(9));
             	valor_echo.add(c.getInt(10));
             	valor_echo.add(c.getInt(11));
             	valor_echo.add(c.getInt(12));
             	valor_echo.add(c.getInt(13));
             	valor_echo.add(c.getInt(14));
             } while(c.moveToNext());
        } 
        c.close();
        db.close();
     } 
        String a=context.getResources().getString(R.string.fichas);
        // The seven sizes are the squares of 4, 6, 8, 10, 12, 14 and 16, one per text row.
        String[] title={  16+" "+a ,  	36 +" "+a, 	64 +" "+a, 	100+" "+a, 	144+" "+a, 	196+" "+a, 	256 +" "+a }; 
   	 
   	 //Cargamos los textos
     Handler handler2 = new Handler(); 
	    // The texts are set 300 ms later through a Handler bound to the calling thread's looper;
	    // the Runnable captures valor_echo, title and context.
	    handler2.postDelayed(new Runnable() { 
			   public void run() { 
				   for (int i = 0; i < textos2.length; i++) { 
			   	   // For a count of 3 and a time of 75 seconds, row 0 reads "16 <fichas>: 3", then
			   	   // a line break, then "<mejor_tiempo>: 01:15".
			   	   textos2[i].setText( title[i]+": "+valor_echo.get(i+7)+System.getProperty ("line.separator")+context.getResources().getString(R.string.mejor_tiempo)+": "+conversion_tiempo(valor_echo.get(i))); 			   	   				   	    	
			  
				   }
			   } 
			}, 300); 
		    
   }
//--------------------------------------------------------------------------------------------------------------------------------		    
	public String conversion_tiempo(int tiempo){
		// Turns seconds into MM:SS below one hour and H:MM:SS from one hour up, padding minutes
		// and seconds to two digits. For 75 this gives minutos 1 and seg 15, so 01:15. For 3725 it
		// gives minutos 62, and the hour branch then yields horas 1, minutos 2, so 1:02:05.
		String tm;
		float aux_minutos=0;
		int minutos=0;
		aux_minutos=tiempo/60.0f;
		minutos=(int)aux_minutos;
		int seg = tiempo%60;
		String formato_minutos= "";
		String formato_segundos=":";
		
		if ((minutos < 10)) {
			formato_minutos = "0";
		}
		if (seg < 10) {
			formato_segundos = ":0";
		}
		
		if (minutos <60){
			tm=formato_minutos + String.valueOf(minutos) + formato_segundos + String.valueOf(seg);
		}
		else{
			float aux_horas=0;
			int horas=0;
			// Integer division, so the fraction of an hour is dropped before the cast.
			aux_horas = minutos/60;		 
			horas=(int)aux_horas; 
			minutos=minutos%60;
			
			// The padding is worked out again for the remaining minutes: with 62 minutes none was
			// set above, but the 2 left over needs a leading zero.
			if ((minutos < 10)) {
				formato_minutos = "0";
			}
			if (seg < 10) {
				formato_segundos = ":0";
			}
			
			tm = String.valueOf(horas)+":"+formato_minutos + String.valueOf(minutos) + formato_segundos + String.valueOf(seg);
		}
		return tm;
	}
	  
	//------------------------------------------------------------------------------------------------------------------------------
	private void applyRotation(float start, float end, int i) {	
		// Find the center of image
		final float centerX = imagenes[i].getWidth() / 2.0f;
		// The centre is read from the image's current size, so an image that has not been laid out
		// yet gives 0 for both values.
		final float centerY = imagenes[i].getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Flip3dAnimation rotation =new Flip3dAnimation(start, end, centerX, centerY);
		
		// Turns the tapped image from start to end degrees (0 to -90 when called from the click
		// handler) over 400 ms while speeding up; setFillAfter keeps the final angle once it ends.
		rotation.setDuration(400);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		
		boolean primeraImagen = true;
		rotation.setAnimationListener(new DisplayNextView(primeraImagen,imagenes[i], imagenes[i],0));		
		imagenes[i].startAnimation(rotation);	
		
	}
}
	
//---------------------------------------------------------------------------------------------------------------------------
