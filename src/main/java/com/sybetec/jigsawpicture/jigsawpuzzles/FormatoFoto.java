/*
 * Shows a full-screen popup where the user chooses how a photo becomes a puzzle: either the whole
 * photo squeezed into a square, or a square crop that can be dragged and resized over the scaled
 * photo. crea_formato builds the layout where the crop spans the photo's full height, and
 * crea_formato_v builds the one where it spans the full width. Both share the fields b, x, y,
 * ancho, alto, ancho_recuadro and estilo with the touch handlers drag_h and drag_v, which move or
 * resize the square, re-crop it from b, and record its final position when the finger lifts. The
 * third button passes those values to Seleccion.lanzar_puzzle. Closing the popup any other way
 * undoes the caller's loading state in the hosting Activity.
 */
package com.sybetec.jigsawpicture.jigsawpuzzles;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;

import java.io.File;

public class FormatoFoto{
	Context context;
	Bitmap b;
	ImageView marco_blanco,image_recorte;
	/**
	 * es_ok stays 0 until the accept button is pressed. x, y and ancho_recuadro hold the last
	 * committed top-left corner and side of the crop square, in pixels of the ancho×alto preview
	 * bitmap. estilo is -4 while the crop view is selected and -3 while the square view is
	 * selected. es_touch is 0 when dragging the whole square and 1 to 4 when dragging its top,
	 * right, bottom or left edge.
	 */
	int es_ok,desplazamiento,ancho,alto,pix,pix2,x,y,estilo,ancho_recuadro,es_touch;
	/**
	 * dX/dY are the offsets from the finger's raw screen position to the view's left/top, taken on
	 * ACTION_DOWN. margen_x/margen_y are the finger's distances to the view's right/bottom edges.
	 * cX/cY are the touch point inside the view.
	 */
	float dX,dY,cX,cY,margen_x,margen_y;
	/**
	 * One eighth of the crop square's width at touch-down, used to split the square into edge
	 * bands.
	 */
	int tope=0;
	RelativeLayout layout_hv;	
	/**
	 * Caches the screen size in pixels; every later size, margin and button dimension is a
	 * percentage of these two values.
	 */
	public FormatoFoto(Context context) {
		this.context = context;
	    pix = context.getResources().getDisplayMetrics().widthPixels;
	    pix2 = context.getResources().getDisplayMetrics().heightPixels;

	}		
	//HORIZONTAL
	@SuppressLint("ClickableViewAccessibility")
	public void crea_formato(Bitmap c)
	{
		LayoutInflater layoutInflater
	    = (LayoutInflater)context
	    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View popupView = layoutInflater.inflate(R.layout.elegir_formato, null);  
	        final PopupWindow popupWindow = new PopupWindow(
	          popupView, 
	          LayoutParams.WRAP_CONTENT,  
	                LayoutParams.WRAP_CONTENT);
	        
	        // Forces the popup to the full screen size, overriding the WRAP_CONTENT passed to the
	        // constructor.
	        popupWindow.setWidth(pix);
	        popupWindow.setHeight(pix2);
	      
	        image_recorte = (ImageView)popupView.findViewById(R.id.imageRecorte);
	        
	        final RelativeLayout layout_cuadrado = (RelativeLayout)popupView.findViewById(R.id.layout_cuadrado);
			
	        // The same stroke-sized padding is applied on all four sides of the square preview
	        // container.
	        int pixeles = Tamanos.size_stroke_ad_view(context);
	       
	    	layout_cuadrado.setPadding(pixeles, pixeles, pixeles, pixeles);
	        marco_blanco = (ImageView)popupView.findViewById(R.id.marcoBlanco);
	        
	        layout_cuadrado.setVisibility(View.GONE);
	      
	        layout_hv = (RelativeLayout)popupView.findViewById(R.id.layout_hv);
	       
	        // The preview is as wide as the screen, and alto keeps the photo's aspect ratio with
	        // integer math. For example, a 4000×3000 photo on a 1080-pixel screen gives alto =
	        // 3000*1080/4000 = 810. Multiplying before dividing keeps the precision.
	        ancho = pix;
	        
	        alto = c.getHeight()*ancho/c.getWidth();
	        
	  	    // This square alto×alto copy distorts the photo to fill a square and is shown only by
	  	    // the hidden square-style container.
	  	    b = Bitmap.createScaledBitmap(c, alto, alto, true);
	        
	        estilo=-4;
	        ///RELATIVE CUADRADO
	        RelativeLayout.LayoutParams p_layout_cuadrado
            = new RelativeLayout.LayoutParams(alto,alto);
	        
	        p_layout_cuadrado.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
	        layout_cuadrado.setLayoutParams(p_layout_cuadrado);	       
	        ///IMAGE CUADRADO
	        ImageView img_cuadrado = (ImageView)popupView.findViewById(R.id.im_cuadrado);
		    img_cuadrado.setImageBitmap(b);	        
	        RelativeLayout.LayoutParams p_img_cuadrado
            = new RelativeLayout.LayoutParams(alto,alto);	       
	        img_cuadrado.setLayoutParams(p_img_cuadrado);
	        ////REDIMENSION 
	        b = Bitmap.createScaledBitmap(c, ancho, alto, true);       
	        ///RELATIVE HORIZONTAL-VERTICAL
	        RelativeLayout.LayoutParams p_layout_hv
            = new RelativeLayout.LayoutParams(ancho, alto);
	        
	        p_layout_hv.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
	        layout_hv.setLayoutParams(p_layout_hv);	       
	        ///IMAGE RELATIVE HORIZONTAL-VERTICAL	        
	        RelativeLayout.LayoutParams p_img_hv
            = new RelativeLayout.LayoutParams(ancho, alto);
	        
	        ImageView img_hv = (ImageView)popupView.findViewById(R.id.im_hv);
	        img_hv.setLayoutParams(p_img_hv);	        
		    img_hv.setImageBitmap(b);
	        //IMAGENES RECORTES CON ESTILO CUADRADO
	        //////////////HORIZONTALES
		    RelativeLayout.LayoutParams p_image_recorte
            = new RelativeLayout.LayoutParams(alto,alto);
	       
	        
	        // Centres the alto-sided crop horizontally, e.g. (1080-810)/2 = 135 for the example
	        // above. This needs ancho ≥ alto, otherwise the margin is negative and createBitmap
	        // below would throw.
	        p_image_recorte.leftMargin = (ancho-alto)/2;	        
	        x = p_image_recorte.leftMargin;	        
	        image_recorte.setLayoutParams(p_image_recorte);
	        
	        // The crop view shows exactly the part of b under the square, so the area outside it
	        // can be dimmed by the full-size black overlay.
	        Bitmap b2 = Bitmap.createBitmap(b, p_image_recorte.leftMargin, 0, alto, alto);
	        image_recorte.setImageBitmap(b2);

	        Tamanos tamanos = new Tamanos();
	        // The frame image reuses the crop view's layout params, so both views start at the
	        // same position and size.
	        marco_blanco.setBackgroundResource(tamanos.size_degra(context,4));	      
	        marco_blanco.setLayoutParams(p_image_recorte);	        
	        //TELON NEGRO	            
	        ImageView telon_negro = (ImageView)popupView.findViewById(R.id.telonNegro);
	        RelativeLayout.LayoutParams p_telon_negro = new RelativeLayout.LayoutParams(ancho,alto);	        
	        	       
	        telon_negro.setLayoutParams(p_telon_negro);	         
	        // The crop spans the full height here, so its top is 0 and its side equals alto until
	        // the user changes it.
	        y=0;
		    ancho_recuadro = alto;
	        // drag_h moves and re-crops the touched view but never touches the frame, so the frame
	        // is synced to v's params after every event.
	        image_recorte.setOnTouchListener(new OnTouchListener()
	        {				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					drag_h(event,v);
					marco_blanco.setLayoutParams(v.getLayoutParams());					
					return true;
				}			
			});
	        
	        // A stored num_sonido of 0 turns off click sounds below; when the key is missing, the
	        // default of 1 leaves them on.
	        SharedPreferences pref_s = context.getSharedPreferences("MisPreferencias",Context.MODE_PRIVATE);
	    	int num_sonido = pref_s.getInt("num_sonido", 1);
	    	///SEGUNDO BOTÓN FORMATO
	    	final Button bt_2 = (Button) popupView.findViewById(R.id.button2);
	    	
	        bt_2.setTextSize(tamanos.size_fuente_formato(context));
	        	        	         	        
	        // Format buttons are 26% of screen width wide and 18% of it tall, and both dimensions
	        // are based on width.
	        RelativeLayout.LayoutParams p_bt_1 = new RelativeLayout.LayoutParams(
	    	             (pix*26)/100, // width, height
	    	            (pix*18)/100);	    	       	       
	    	//BOTÓN FORMATO
	    	final Button bt_1 = (Button) popupView.findViewById(R.id.oscuro);
	    	
	        bt_1.setTextSize(tamanos.size_fuente_formato(context));	        
	        // The crop style (-4) is active at start, so its button starts disabled. Each style
	        // button disables itself and enables the other, so exactly one style is selectable at
	        // a time.
	        bt_1.setEnabled(false);
	        
	        p_bt_1.leftMargin=(pix*2)/100;
	        bt_1.setLayoutParams(p_bt_1);	       
	        bt_1.setOnClickListener(new OnClickListener(){@Override
			public void onClick(View arg0) {estilo=-4;layout_cuadrado.setVisibility(View.GONE);layout_hv.setVisibility(View.VISIBLE);bt_1.setEnabled(false);bt_2.setEnabled(true);}});	        
	        RelativeLayout.LayoutParams p_bt_2 = new RelativeLayout.LayoutParams(
		    	             (pix*26)/100, // width, height
		    	            (pix*18)/100);	   
	        p_bt_2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
	        	        
	        bt_2.setLayoutParams(p_bt_2);
	        
	        // Switches to the square style (-3): it hides the crop layout and shows the whole
	        // photo squeezed into a square.
	        bt_2.setOnClickListener(new View.OnClickListener(){public void onClick(View arg0) {estilo=-3;layout_hv.setVisibility(View.GONE);layout_cuadrado.setVisibility(View.VISIBLE);bt_2.setEnabled(false);bt_1.setEnabled(true);	        }});
	        
	        //BOTÓN ACCIÓN
	        
	        RelativeLayout.LayoutParams p_bt_3 = new RelativeLayout.LayoutParams(
	    	             (pix*26)/100, // width, height
	    	            (pix*18)/100);	   
	        
	        p_bt_3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
	        p_bt_3.rightMargin=(pix*2)/100;
	        	        
	        Button bt_3 = (Button) popupView.findViewById(R.id.button3);
	        bt_3.setTextSize(tamanos.size_fuente_formato(context));
	        bt_3.setLayoutParams(p_bt_3);
	        
	        
	        bt_3.setOnClickListener(new View.OnClickListener(){
	        			public void onClick(View arg0) 
	        			{
	        				// es_ok must be set before dismiss, because dismissing runs the
	        				// dismiss listener, which treats es_ok==0 as a cancel and undoes the
	        				// loading state. By the time lanzar_puzzle runs, b has been recycled,
	        				// so only the numeric selection is passed on.
	        				es_ok=1;
	        				popupWindow.dismiss();	        			
	        				Seleccion.lanzar_puzzle(context, estilo, x, y, ancho, alto,ancho_recuadro);
	        				
	        			}
	        	
	        });
	    	
	    	if(num_sonido==0){
	    	
	    		bt_1.setSoundEffectsEnabled(false);
	    	    bt_2.setSoundEffectsEnabled(false);
	    	    bt_3.setSoundEffectsEnabled(false);
	    	}
	        
	        // A background drawable, together with outside-touchable and focusable, lets a tap
	        // outside the popup or the back key dismiss it. Such a dismissal counts as a cancel
	        // because es_ok is still 0.
	        popupWindow.setBackgroundDrawable(new BitmapDrawable());
	        popupWindow.setOutsideTouchable(true);
	        popupWindow.setFocusable(true);
	        popupWindow.showAtLocation(popupView,
	                Gravity.CENTER_HORIZONTAL, 0, 0);
	        
	        // Runs on every dismissal. It always frees the preview bitmap, but does the cancel
	        // clean-up only when the accept button was not pressed. The casts require context to
	        // be an Activity whose layout has these views.
	        popupWindow.setOnDismissListener(new OnDismissListener(){

	            @Override
	            public void onDismiss() {
	            	if(b!=null)
	        		{
	        			b.recycle();
	        			b=null;
	        		}
	            	
	            	if(es_ok==0)
					{
						((RelativeLayout)((Activity)context).findViewById(R.id.l_progress)).setVisibility(View.GONE);
						
						// Removes the temporary file kept on external storage under the fixed
						// path, if one exists, when the user backs out.
						String ruta_tmp = Environment.getExternalStorageDirectory()+ "/ajpk-tmp/tmp.smg";
						File fdelete = new File(ruta_tmp);
						if (fdelete.exists()) 
						{
							fdelete.delete();
						}
						
						
						LinearLayout contenedor_selec2=(LinearLayout)((Activity) context).findViewById(R.id.contenedor_selec2);
						contenedor_selec2.setVisibility(View.VISIBLE);
						LinearLayout contenedor_selec1=(LinearLayout)((Activity) context).findViewById(R.id.contenedor_selec1);
						contenedor_selec1.setVisibility(View.VISIBLE);
					}
	            }
	        });
		
	}
	
	/**
	 * Builds the same chooser for a photo whose crop square spans the preview's full width. The
	 * preview is shrunk to fit 92% of screen width and 90% of screen height. The square starts
	 * vertically centred, and touches are handled by drag_v.
	 */
	@SuppressLint("ClickableViewAccessibility")
	
	public void crea_formato_v(Bitmap c)
	{
		LayoutInflater layoutInflater
	    = (LayoutInflater)context
	    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View popupView = layoutInflater.inflate(R.layout.elegir_formato, null);  
	        final PopupWindow popupWindow = new PopupWindow(
	          popupView, 
	          LayoutParams.WRAP_CONTENT,  
	                LayoutParams.WRAP_CONTENT);
	        
	        popupWindow.setWidth(pix);
	        popupWindow.setHeight(pix2);
	        // For example, on a 1080×1920 screen with a 1000×2000 photo: ancho = 1080*92/100 = 993
	        // and alto = 2000*993/1000 = 1986. That exceeds 1920*90/100 = 1728, so alto becomes
	        // 1728 and ancho is recomputed as 1000*1728/2000 = 864, keeping the aspect ratio.
	        ancho = (pix*92)/100;	        
	        alto = c.getHeight()*ancho/c.getWidth();	        
	        if(alto>(pix2*90)/100)
	        {
	        	alto=(pix2*90)/100;
	        	ancho = c.getWidth()*alto/c.getHeight();
	        }	
	        
	        image_recorte = (ImageView)popupView.findViewById(R.id.imageRecorte);	        
	        final RelativeLayout layout_cuadrado = (RelativeLayout)popupView.findViewById(R.id.layout_cuadrado);
	        int pixeles = Tamanos.size_stroke_ad_view(context);
	        
	        layout_cuadrado.setPadding(pixeles, pixeles, pixeles, pixeles);
	        marco_blanco = (ImageView)popupView.findViewById(R.id.marcoBlanco);
	        
	        layout_cuadrado.setVisibility(View.GONE);
	      
	        layout_hv = (RelativeLayout)popupView.findViewById(R.id.layout_hv);
	        estilo=-4;
	        ///REDIMENSIÓN CUADR
	        b = Bitmap.createScaledBitmap(c, ancho, ancho, true);	        
	        
	        ///RELATIVE CUADRADO
	        RelativeLayout.LayoutParams p_layout_cuadrado
            = new RelativeLayout.LayoutParams(ancho,ancho);
	        
	        // Both containers are centred horizontally and pushed down by 5% of screen height
	        // instead of being centred on both axes.
	        p_layout_cuadrado.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
	        p_layout_cuadrado.topMargin =(pix2*5)/100;
	        layout_cuadrado.setLayoutParams(p_layout_cuadrado);	       
	        ///IMAGE CUADRADO
	        ImageView img_cuadrado = (ImageView)popupView.findViewById(R.id.im_cuadrado);
		    img_cuadrado.setImageBitmap(b);
	        
	      //RELATIVE HORIZONTAL-VERTICAL
	        RelativeLayout.LayoutParams p_layout_hv
            = new RelativeLayout.LayoutParams(ancho, alto);
	        
	        p_layout_hv.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
	        p_layout_hv.topMargin =(pix2*5)/100;
	        layout_hv.setLayoutParams(p_layout_hv);	       
	        ///IMAGE RELATIVE HORIZONTAL-VERTICAL	        
	        RelativeLayout.LayoutParams p_img_hv
            = new RelativeLayout.LayoutParams(ancho, alto);
	        
	        ImageView img_hv=(ImageView)popupView.findViewById(R.id.im_hv); 
	        img_hv.setLayoutParams(p_img_hv);	        
	       
	        // b becomes the aspect-correct ancho×alto bitmap that drag_v crops from; the square
	        // copy remains only in img_cuadrado.
	        b = Bitmap.createScaledBitmap(c, ancho, alto, true);
	        
		    img_hv.setImageBitmap(b);
	        
	        //IMAGENES RECORTES
	        RelativeLayout.LayoutParams p_image_recorte
            = new RelativeLayout.LayoutParams(ancho,ancho);
		    
	        // Centres the square vertically, e.g. (1728-864)/2 = 432 in the example above. This
	        // requires alto ≥ ancho.
	        p_image_recorte.topMargin= (alto-ancho)/2;	       
	        y=p_image_recorte.topMargin;	      
		    image_recorte.setLayoutParams(p_image_recorte);
		    
	        Bitmap b2 = Bitmap.createBitmap(b, 0, p_image_recorte.topMargin, ancho, ancho);
	        image_recorte.setImageBitmap(b2);
	        Tamanos tamanos = new Tamanos();
	        marco_blanco.setBackgroundResource(tamanos.size_degra(context,4));	       
	        marco_blanco.setLayoutParams(p_image_recorte);
	        
	        //TELON NEGRO	            
	        ImageView telon_negro = (ImageView)popupView.findViewById(R.id.telonNegro);
	        RelativeLayout.LayoutParams p_telon_negro = new RelativeLayout.LayoutParams(ancho,alto);	        
	        	       
	        telon_negro.setLayoutParams(p_telon_negro);	         
	        // The square spans the full width, so its committed left is 0 and its side is ancho.
	        x=0;
		    ancho_recuadro = ancho;
	        // drag_v updates the frame and the crop image itself, so unlike the horizontal
	        // listener nothing is synced here.
	        image_recorte.setOnTouchListener(new OnTouchListener()
	        {				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					drag_v(event,v);
									
					return true;
				}			
			});
	        
	        SharedPreferences pref_s = context.getSharedPreferences("MisPreferencias",Context.MODE_PRIVATE);
	    	int num_sonido = pref_s.getInt("num_sonido", 1);
	    	///SEGUNDO BOTÓN FORMATO
	    	final Button bt_2 = (Button) popupView.findViewById(R.id.button2);
	    	
	        bt_2.setTextSize(tamanos.size_fuente_formato(context));
	        	        	         	        
	        // The buttons here are slightly smaller: 24% by 16% of screen width.
	        RelativeLayout.LayoutParams p_bt_1 = new RelativeLayout.LayoutParams(
	    	             (pix*24)/100, // width, height
	    	            (pix*16)/100);	    	       	       
	    	//BOTÓN FORMATO
	    	final Button bt_1 = (Button) popupView.findViewById(R.id.oscuro);
	    	
	        bt_1.setTextSize(tamanos.size_fuente_formato(context));	
	       
	        bt_1.setEnabled(false);
	        
	        p_bt_1.leftMargin=(pix*2)/100;
	        bt_1.setLayoutParams(p_bt_1);	       
	        bt_1.setOnClickListener(new OnClickListener(){@Override
			public void onClick(View arg0) {estilo=-4;layout_cuadrado.setVisibility(View.GONE);layout_hv.setVisibility(View.VISIBLE);bt_1.setEnabled(false);bt_2.setEnabled(true);}});	        
	        RelativeLayout.LayoutParams p_bt_2 = new RelativeLayout.LayoutParams(
		    	             (pix*24)/100, // width, height
		    	            (pix*16)/100);	   
	        p_bt_2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
	        	        
	        bt_2.setLayoutParams(p_bt_2);
	       
	        
	        bt_2.setOnClickListener(new View.OnClickListener(){public void onClick(View arg0) {estilo=-3;layout_hv.setVisibility(View.GONE);layout_cuadrado.setVisibility(View.VISIBLE);bt_2.setEnabled(false);bt_1.setEnabled(true);	        }});
	        
	        //BOTÓN ACCIÓN
	        
	        RelativeLayout.LayoutParams p_bt_3 = new RelativeLayout.LayoutParams(
	    	             (pix*24)/100, // width, height
	    	            (pix*16)/100);	   
	        
	        p_bt_3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
	        p_bt_3.rightMargin=(pix*2)/100;
	        	        
	        Button bt_3 = (Button) popupView.findViewById(R.id.button3);
	        bt_3.setTextSize(tamanos.size_fuente_formato(context));
	        bt_3.setLayoutParams(p_bt_3);
	        
	        
	        bt_3.setOnClickListener(new View.OnClickListener(){
	        			public void onClick(View arg0) 
	        			{
	        				// As in the horizontal chooser, es_ok is set before dismiss so the
	        				// dismiss listener skips the cancel clean-up.
	        				es_ok=1;
	        				popupWindow.dismiss();
	        				Seleccion.lanzar_puzzle(context, estilo, x, y, ancho, alto,ancho_recuadro);
	        			}
	        	
	        });
	    	
	    	if(num_sonido==0){
	    	
	    		bt_1.setSoundEffectsEnabled(false);
	    	    bt_2.setSoundEffectsEnabled(false);
	    	    bt_3.setSoundEffectsEnabled(false);
	    	}
	        
	        popupWindow.setBackgroundDrawable(new BitmapDrawable());
	        popupWindow.setOutsideTouchable(true);
	        popupWindow.setFocusable(true);
	        popupWindow.showAtLocation(popupView,
	                Gravity.CENTER_HORIZONTAL, 0, 0);
	        
	        // Same clean-up as the horizontal chooser: b is always recycled, and the loading state
	        // is undone only if the selection was not accepted.
	        popupWindow.setOnDismissListener(new OnDismissListener(){

	            @Override
	            public void onDismiss() {
	            	if(b!=null)
	        		{
	        			b.recycle();
	        			b=null;
	        		}
	            	
	            	if(es_ok==0)
					{
						((RelativeLayout)((Activity)context).findViewById(R.id.l_progress)).setVisibility(View.GONE);
						
						String ruta_tmp = Environment.getExternalStorageDirectory()+ "/ajpk-tmp/tmp.smg";
						File fdelete = new File(ruta_tmp);
						if (fdelete.exists()) 
						{
							fdelete.delete();
						}
						
						
						LinearLayout contenedor_selec2=(LinearLayout)((Activity) context).findViewById(R.id.contenedor_selec2);
						contenedor_selec2.setVisibility(View.VISIBLE);
						LinearLayout contenedor_selec1=(LinearLayout)((Activity) context).findViewById(R.id.contenedor_selec1);
						contenedor_selec1.setVisibility(View.VISIBLE);
					}
	            }
	        });
		
	}
	/**
	 * Touch handler for the crop square of crea_formato_v. A drag that starts in an edge band
	 * resizes the square symmetrically around its centre; any other drag moves it. Every change is
	 * clamped so the rectangle stays inside b (ancho×alto), because Bitmap.createBitmap throws
	 * when the source rectangle leaves the bitmap. The frame and image_recorte are updated on each
	 * move.
	 */
	@SuppressLint("ClickableViewAccessibility")
	public void drag_v(MotionEvent event,View v)
	{
		// Smallest allowed side of the square: 30% of screen width, e.g. 324 px on a 1080-pixel
		// screen.
		int minimo = (pix*30)/100;
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
		switch (event.getAction())
		{			
			case MotionEvent.ACTION_DOWN:
				
				// The absolute value is taken in case the touch lands outside the view's measured
				// size.
				margen_x = v.getWidth()-event.getX();			
		        if(margen_x<0 ){margen_x=(margen_x*-1);}
		               
		        margen_y = v.getHeight()-event.getY();
		        
		        if(margen_y<0){margen_y=(margen_y*-1);}
		        
				// Storing the offset from the raw pointer to the view's corner lets ACTION_MOVE
				// place the view so it keeps the same point under the finger.
				dX = v.getLeft()-(event.getRawX());
				dY = v.getTop()-(event.getRawY());
				cX = event.getX();
				cY = event.getY();
				
				// The square is treated as an 8×8 grid. The middle four cells of each side form
				// that edge's band.
				tope = v.getWidth()/8;
				
				// Corners, the centre and exact band boundaries match no branch, so es_touch keeps
				// its value. That value is 0 after every ACTION_UP and at start, so such touches
				// move the whole square.
				if((cX>tope*2 && cY<tope*2 && cX<tope*6)){es_touch=1;}
				else if(cX>tope*6 && cY>tope*2 && cY<tope*6){es_touch=2;}
				else if(cX>tope*2 && cX<tope*6 && cY>tope*6){es_touch=3;}
				else if(cX<tope*2 && cY>tope*2 && cY<tope*6){es_touch=4;}			
				break;
			// Commits the square's position and side on finger lift. These are the values that the
			// accept button hands to lanzar_puzzle, and es_touch is reset so the next touch starts
			// in move mode.
			case MotionEvent.ACTION_UP:
				y=params.topMargin;
				x=params.leftMargin;
				es_touch=0;
				ancho_recuadro = params.width;			
				break;
			// Extra pointers are ignored, so the gesture follows only the first finger.
			case MotionEvent.ACTION_POINTER_DOWN:
				break;
			case MotionEvent.ACTION_POINTER_UP:
				break;				
			case MotionEvent.ACTION_MOVE:
				
				if(es_touch==0)
				{
					params.leftMargin =(int) (event.getRawX()+ dX);
					params.topMargin = (int) (event.getRawY() + dY);					
					
					// Clamps the new position to [0, alto - height] vertically and [0, ancho -
					// width] horizontally.
					if(params.topMargin<0){ params.topMargin=0;}
					if((params.topMargin+(v.getHeight()))>alto){ params.topMargin=(alto)-v.getHeight();}
					
					if(params.leftMargin<0){ params.leftMargin=0;}
					if((params.leftMargin+(v.getWidth()))>ancho){params.leftMargin=ancho-v.getWidth();}
					
					v.setLayoutParams(params);
					
					marco_blanco.setLayoutParams(params);							
					
					// Re-crops the visible part of b at the square's new position.
					Bitmap b2 = Bitmap.createBitmap(b, params.leftMargin, params.topMargin, params.width, params.height);
					
					image_recorte.setImageBitmap(b2);	
				}
				///ARRIBA
				else if(es_touch==1)
				{
					// desplazamiento is how far the top edge would move: the finger's new top
					// minus the current top. Positive values (dragging down) shrink the square and
					// negative values grow it.
					desplazamiento =(int) (event.getRawY()+dY);
					desplazamiento =desplazamiento-v.getTop();
					
					// If the side would fall below minimo, the step is dropped and the side snaps
					// to minimo. For example, with a 500 side, a 200 step and minimo 324, 500 <
					// 524, so the side becomes 324 and the margins are left unchanged.
					if((v.getWidth() ) < (desplazamiento + minimo) ){desplazamiento=0;params.height=minimo;params.width=minimo;}
					
					// Each side moves in by desplazamiento, so the centre stays put. For example,
					// a 500 square at left 100 and top 200 dragged down 30 becomes 440 at left 130
					// and top 230.
					params.leftMargin+=desplazamiento;
					params.height-=(desplazamiento*2);
					params.width-=(desplazamiento*2);
					
					// The side can never exceed ancho, since the square must fit the preview's
					// width.
					if(params.width>ancho){params.width=ancho;params.height=ancho;}
					
					v.setLayoutParams(params);				
					
					// The square is pushed back inside horizontally. When it already fills the
					// full width, or cannot be shifted further, desplazamiento is zeroed so the
					// top margin below does not move either.
					if(params.leftMargin<0){params.leftMargin=0; if((params.leftMargin+params.width)>=ancho){desplazamiento=0;}}
					else if((params.leftMargin+params.width)>ancho){params.leftMargin=ancho-params.width;if(params.leftMargin<=0){params.leftMargin=0;desplazamiento=0;}}
				
					// The vertical shift is applied only after the horizontal clamp, so a blocked
					// step does not move the square vertically.
					params.topMargin+=desplazamiento;
					
					if(params.topMargin<0){params.topMargin=0;}
					if((params.topMargin+params.height)>alto){ params.topMargin=(alto)-params.height;}
					
					v.setLayoutParams(params);
					
					marco_blanco.setLayoutParams(params);
					
					Bitmap b2 = Bitmap.createBitmap(b, params.leftMargin, params.topMargin, params.width, params.height);
					
					image_recorte.setImageBitmap(b2);					
				}				
				///DERECHA
				else if(es_touch==2)
				{
					// The right edge's current position (layout_hv's left plus margin plus side)
					// minus where the finger says the edge should be gives desplazamiento.
					// Dragging left makes it positive and shrinks the square, then the same
					// symmetric resize and clamping follow.
					desplazamiento =(int) (event.getRawX()+margen_x);
					
					desplazamiento= layout_hv.getLeft()+params.leftMargin+params.width-desplazamiento;
					
					if((v.getWidth() ) < (desplazamiento + minimo) ){desplazamiento=0;params.height=minimo;params.width=minimo;}
					
					params.leftMargin+=desplazamiento;
					params.width-=(desplazamiento*2);
					params.height-=(desplazamiento*2);
					
					if(params.width>ancho){params.height=ancho;params.width=ancho;}
					
					v.setLayoutParams(params);
					
					// Unlike the top-edge branch, a full-width square here is also re-aligned to
					// the right by ancho minus width.
					if(params.leftMargin<0){params.leftMargin=0; if((params.leftMargin+params.width)>=ancho){params.leftMargin=ancho-params.width;desplazamiento=0;}}
					else if((params.leftMargin+params.width)>ancho){params.leftMargin=ancho-params.width;if(params.leftMargin<=0){params.leftMargin=0;desplazamiento=0;}}
				
					params.topMargin+=desplazamiento;
					
					if(params.topMargin<0){params.topMargin=0;}
					if((params.topMargin+params.height)>alto){ params.topMargin=(alto)-params.height;}
					
					v.setLayoutParams(params);
					
					marco_blanco.setLayoutParams(params);
					
					Bitmap b2 = Bitmap.createBitmap(b, params.leftMargin, params.topMargin, params.width, params.height);
					
					image_recorte.setImageBitmap(b2);					
				}
				//ABAJO
				else if(es_touch==3)
				{
					// The bottom edge works like the right edge, using the vertical position of
					// layout_hv, the top margin and the height against the finger's raw Y plus its
					// offset to the bottom.
					desplazamiento =(int) (event.getRawY()+margen_y);
					
					desplazamiento= layout_hv.getTop()+params.topMargin+params.height-desplazamiento;
					
					if((v.getWidth() ) < (desplazamiento + minimo) ){desplazamiento=0;params.height=minimo;params.width=minimo;}
					
					params.leftMargin+=desplazamiento;
					params.width-=(desplazamiento*2);
					params.height-=(desplazamiento*2);
					
					if(params.width>ancho){params.width=ancho;params.height=ancho;}
					
					v.setLayoutParams(params);
					
					if(params.leftMargin<0){params.leftMargin=0; if((params.leftMargin+params.width)>=ancho){params.leftMargin=ancho-params.width;desplazamiento=0;}}
					else if((params.leftMargin+params.width)>ancho){params.leftMargin=ancho-params.width;if(params.leftMargin<=0){params.leftMargin=0;desplazamiento=0;}}
				
					params.topMargin+=desplazamiento;
					
					if(params.topMargin<0){params.topMargin=0;}
					if((params.topMargin+params.height)>alto){ params.topMargin=(alto)-params.height;}
					
					v.setLayoutParams(params);
					
					marco_blanco.setLayoutParams(params);
					
					Bitmap b2 = Bitmap.createBitmap(b, params.leftMargin, params.topMargin, params.width, params.height);
					
					image_recorte.setImageBitmap(b2);					
				}
				///IZQUIERDA
				else if(es_touch==4)
				{
					// The finger's new left minus the view's current left: dragging right is
					// positive and shrinks the square around its centre.
					desplazamiento =(int) (event.getRawX()+dX);
					
					desplazamiento =desplazamiento - v.getLeft();
					
					if((v.getWidth() ) < (desplazamiento + minimo) ){desplazamiento=0;params.height=minimo;params.width=minimo;}
					
					params.leftMargin+=desplazamiento;
					params.height-=(desplazamiento*2);
					params.width-=(desplazamiento*2);
					
					if(params.width>ancho){params.width=ancho;params.height=ancho;}
					
					v.setLayoutParams(params);
					
					if(params.leftMargin<0){params.leftMargin=0; if((params.leftMargin+params.width)>=ancho){desplazamiento=0;}}
					else if((params.leftMargin+params.width)>ancho){params.leftMargin=ancho-params.width;if(params.leftMargin<=0){params.leftMargin=0;desplazamiento=0;}}
				
					params.topMargin+=desplazamiento;
					
					if(params.topMargin<0){params.topMargin=0;}
					if((params.topMargin+params.height)>alto){ params.topMargin=(alto)-params.height;}
					
					v.setLayoutParams(params);
					
					marco_blanco.setLayoutParams(params);
					
					Bitmap b2 = Bitmap.createBitmap(b, params.leftMargin, params.topMargin, params.width, params.height);
					
					image_recorte.setImageBitmap(b2);					
				}
				break;			
			default:
				break;
		}	
	}
	/**
	 * Touch handler for the crop square of crea_formato, the mirror of drag_v with the axes
	 * swapped. Height is the limiting side here, capped at alto, and the vertical clamp decides
	 * whether an edge step may also shift the square horizontally. It crops directly into the
	 * touched view and leaves syncing the frame to its listener.
	 */
	@SuppressLint("ClickableViewAccessibility") 
	public void drag_h(MotionEvent event,View v)
	{
		// Same minimum side as drag_v: 30% of screen width.
		int minimo=(pix*30)/100;
		 RelativeLayout.LayoutParams params
        = (RelativeLayout.LayoutParams) v.getLayoutParams();
		
		switch (event.getAction()) {		
			case MotionEvent.ACTION_DOWN:
				
				margen_x = v.getWidth()-event.getX();			
		        if(margen_x<0 ){margen_x=(margen_x*-1);}
		               
		        margen_y = v.getHeight()-event.getY();
		        
		        if(margen_y<0){margen_y=(margen_y*-1);}
		        
				dX = v.getLeft()-(event.getRawX());
				dY = v.getTop()-(event.getRawY());
				cX = event.getX();
				cY = event.getY();
				
				
				// Uses the same 8×8 grid and the same edge bands as drag_v; touches outside the
				// bands keep es_touch at 0 and move the square.
				tope = v.getWidth()/8;
				
				if((cX>tope*2 && cY<tope*2 && cX<tope*6)){es_touch=1;}
				else if(cX>tope*6 && cY>tope*2 && cY<tope*6){es_touch=2;}
				else if(cX>tope*2 && cX<tope*6 && cY>tope*6){es_touch=3;}
				else if(cX<tope*2 && cY>tope*2 && cY<tope*6){es_touch=4;}
							
				break;
			case MotionEvent.ACTION_UP:				
				// Stores the final corner and side used when the selection is accepted.
				y=params.topMargin;
				x=params.leftMargin;
				es_touch=0;
				ancho_recuadro = params.width;				
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				break;
			case MotionEvent.ACTION_POINTER_UP:
				break;				
			case MotionEvent.ACTION_MOVE:
		
			 // Unlike drag_v, this clamps with the params' own width and height rather than the
			 // view's measured size. It also sets the crop image before applying the new params.
			 if(es_touch==0)
			 {
				 params.leftMargin =(int) (event.getRawX()+ dX);
					params.topMargin = (int) (event.getRawY() + dY);					
					
					if(params.topMargin<0){ params.topMargin=0;}
					if((params.topMargin+(params.height))>alto){ params.topMargin=(alto)-params.height;}
					
					if(params.leftMargin<0){ params.leftMargin=0;}
					if((params.leftMargin+(params.width))>ancho){params.leftMargin=ancho-params.width;}
					
					Bitmap b2 = Bitmap.createBitmap(b, params.leftMargin, params.topMargin, params.width, params.height);
					((ImageView) v).setImageBitmap(b2);
					v.setLayoutParams(params);
			 }
			///ARRIBA
			else if(es_touch==1)
			{
				// Top-edge drag: desplazamiento is the finger's new top minus the current top, and
				// positive values shrink the square around its centre.
				desplazamiento =(int) (event.getRawY()+dY);
				desplazamiento =desplazamiento-v.getTop();
				
				// A step that would leave less than minimo snaps the side to minimo and drops the
				// shift.
				if((v.getWidth() ) < (desplazamiento + minimo) ){desplazamiento=0;params.height=minimo;params.width=minimo;}
				
				// Here the top margin moves first, because the vertical axis is the one the square
				// must fit.
				params.topMargin+=desplazamiento;
				params.height-=(desplazamiento*2);
				params.width-=(desplazamiento*2);
				
				// The side is capped at alto, the preview's height.
				if(params.height>alto){params.height=alto;params.width=alto;}
				
				v.setLayoutParams(params);				
				
				// If the square spans the full height or cannot move further inside it,
				// desplazamiento is zeroed so the left margin is not shifted either.
				if(params.topMargin<0){params.topMargin=0; if((params.topMargin+params.height)>=alto){desplazamiento=0;}}
				else if((params.topMargin+params.height)>alto){params.topMargin=alto-params.height;if(params.topMargin<=0){params.topMargin=0;desplazamiento=0;}}
			
				// The horizontal shift follows the vertical clamp and is itself clamped to [0,
				// ancho - width].
				params.leftMargin+=desplazamiento;
				
				if(params.leftMargin<0){ params.leftMargin=0;}
				if((params.leftMargin+(params.width))>ancho){params.leftMargin=ancho-params.width;}
				
				v.setLayoutParams(params);
				
				Bitmap b2 = Bitmap.createBitmap(b, params.leftMargin, params.topMargin, params.width, params.height);
				((ImageView) v).setImageBitmap(b2);						
			}	
			///DERECHA
			else if(es_touch==2)
			{
				// Right-edge drag: the current right edge minus the finger-derived edge; dragging
				// left is positive and shrinks the square.
				desplazamiento =(int) (event.getRawX()+margen_x);
				
				desplazamiento= layout_hv.getLeft()+params.leftMargin+params.width-desplazamiento;
				
				if((v.getWidth() ) < (desplazamiento + minimo) ){desplazamiento=0;params.height=minimo;params.width=minimo;}
				
				params.topMargin+=desplazamiento;
				params.width-=(desplazamiento*2);
				params.height-=(desplazamiento*2);
				
				if(params.height>alto){params.height=alto;params.width=alto;}
				
				v.setLayoutParams(params);
				
				if(params.topMargin<0){params.topMargin=0; if((params.topMargin+params.height)>=alto){params.topMargin=alto-params.height;desplazamiento=0;}}
				else if((params.topMargin+params.height)>alto){params.topMargin=alto-params.height;if(params.topMargin<=0){params.topMargin=0;desplazamiento=0;}}
			
				params.leftMargin+=desplazamiento;
				
				if(params.leftMargin<0){ params.leftMargin=0;}
				if((params.leftMargin+(params.width))>ancho){params.leftMargin=ancho-params.width;}
				
				v.setLayoutParams(params);
								
				Bitmap b2 = Bitmap.createBitmap(b, params.leftMargin, params.topMargin, params.width, params.height);
				((ImageView) v).setImageBitmap(b2);
							
			}
			//ABAJO
			else if(es_touch==3)
			{
				// Bottom-edge drag: the current bottom edge minus the finger-derived edge, from
				// the finger's raw Y plus its offset to the bottom.
				desplazamiento =(int) (event.getRawY()+margen_y);
				
				desplazamiento= layout_hv.getTop()+params.topMargin+params.height-desplazamiento;
				
				if((v.getWidth() ) < (desplazamiento + minimo) ){desplazamiento=0;params.height=minimo;params.width=minimo;}
				
				params.topMargin+=desplazamiento;
				params.width-=(desplazamiento*2);
				params.height-=(desplazamiento*2);
				
				if(params.height>alto){params.height=alto;		params.width=alto;}
				
				v.setLayoutParams(params);
				
				if(params.topMargin<0){params.topMargin=0; if((params.topMargin+params.height)>=alto){params.topMargin=alto-params.height;desplazamiento=0;}}
				else if((params.topMargin+params.height)>alto){params.topMargin=alto-params.height;if(params.topMargin<=0){params.topMargin=0;desplazamiento=0;}}
			
				params.leftMargin+=desplazamiento;
				
				if(params.leftMargin<0){ params.leftMargin=0;}
				if((params.leftMargin+(params.width))>ancho){params.leftMargin=ancho-params.width;}
				
				v.setLayoutParams(params);				
			
				Bitmap b2 = Bitmap.createBitmap(b, params.leftMargin, params.topMargin, params.width, params.height);
				((ImageView) v).setImageBitmap(b2);	
			}
			///IZQUIERDA
			else if(es_touch==4)
			{
				// Left-edge drag: the finger's new left minus the current left; dragging right is
				// positive and shrinks the square around its centre.
				desplazamiento =(int) (event.getRawX()+dX);
				
				desplazamiento =desplazamiento - v.getLeft();
				
				if((v.getWidth() ) < (desplazamiento + minimo) ){desplazamiento=0;params.height=minimo;params.width=minimo;}
				
				params.topMargin+=desplazamiento;
				params.height-=(desplazamiento*2);
				params.width-=(desplazamiento*2);
				
				if(params.height>alto){params.height=alto;params.width=alto;}
				
				v.setLayoutParams(params);
				
				if(params.topMargin<0){params.topMargin=0; if((params.topMargin+params.height)>=alto){desplazamiento=0;}}
				else if((params.topMargin+params.height)>alto){params.topMargin=alto-params.height;if(params.topMargin<=0){params.topMargin=0;desplazamiento=0;}}
			
				params.leftMargin+=desplazamiento;
				
				if(params.leftMargin<0){ params.leftMargin=0;}
				if((params.leftMargin+(params.width))>ancho){params.leftMargin=ancho-params.width;}
				
				v.setLayoutParams(params);				
			
				Bitmap b2 = Bitmap.createBitmap(b, params.leftMargin, params.topMargin, params.width, params.height);
				((ImageView) v).setImageBitmap(b2);	
			}
			break;		
			default:
				break;
			}	    
	}
}
