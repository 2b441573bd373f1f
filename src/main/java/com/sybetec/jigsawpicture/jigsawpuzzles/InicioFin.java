/*
 * Static layout helpers that move the piece views in Puzzle.mThumbIds, always indexed through the
 * Puzzle.en_scroll list, so Puzzle's shared static arrays must be filled first. esparcir_ficha
 * slides one piece by a random offset over two seconds and then pins it at its new margins.
 * ordenar_fichas lays all listed pieces out in up to three rows and places the relleno view after
 * the last column.
 */
package com.sybetec.jigsawpicture.jigsawpuzzles;

import android.app.Activity;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

public class InicioFin {
	
	public static void esparcir_ficha(final int i, final int minima_altura, final int maxima_altura,final int alt_pieza,final int piezas_fila){
		
		
		int desplazamiento_y;
		int desplazamiento_x;
	
		int rango_horizontal=piezas_fila*100*3;
		Random r = new Random();
		
		// Example: minima_altura 100, maxima_altura 500, piece y 300 and height 80 give p_minimo
		// -200 and p_maximo 220, so the moved top lands between 100 and 519 relative to corXY.
		int p_maximo=maxima_altura+minima_altura-Puzzle.corXY[Puzzle.en_scroll.get(i).intValue()].y-alt_pieza;
		int p_minimo=minima_altura-Puzzle.corXY[Puzzle.en_scroll.get(i).intValue()].y;
		
		// Random.nextInt needs a positive bound, so an empty or inverted range is narrowed to the
		// single value p_maximo-1.
		if (p_minimo>=p_maximo){ p_minimo=p_maximo-1;}
		
		desplazamiento_y = r.nextInt(p_maximo-p_minimo)+p_minimo;
		// The horizontal offset runs from 1 to piezas_fila*300-1.
		desplazamiento_x=r.nextInt(rango_horizontal-1)+1;
		
        TranslateAnimation anim = new TranslateAnimation(0, desplazamiento_x, 0,desplazamiento_y);
        anim.setDuration(2000); 


		Puzzle.mThumbIds[Puzzle.en_scroll.get(i).intValue()].bringToFront();					
		
		Puzzle.mThumbIds[Puzzle.en_scroll.get(i).intValue()].startAnimation(anim);


		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}			
				@Override
			public void onAnimationRepeat(Animation arg0) {
			}			
				@Override
			public void onAnimationEnd(Animation arg0) {
				anim.setFillEnabled(true);

				// A TranslateAnimation only draws the view moved, so the offset is copied into
				// real margins here to keep the piece where the animation left it.
				RelativeLayout.LayoutParams parametros = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);					
						parametros.topMargin = Puzzle.mThumbIds[Puzzle.en_scroll.get(i).intValue()].getTop() +desplazamiento_y;
						parametros.leftMargin = Puzzle.mThumbIds[Puzzle.en_scroll.get(i).intValue()].getLeft()+desplazamiento_x;
						Puzzle.mThumbIds[Puzzle.en_scroll.get(i).intValue()].setLayoutParams(parametros);      
				
				}
					
		});
}	
	
	public static void ordenar_fichas (final Context context, final int r,final int al_scroll,final int height,final int pix){
		
		if (!Puzzle.terminado)
		{
		int alt_pieza;
		
		if (Puzzle.estilo_pieza==3) alt_pieza=Puzzle.altura2[0]; else alt_pieza=Puzzle.altura2[r];
		
		int division;
		int valor_impar;
		
		// Rows: as many as fit in al_scroll, capped at three, and a single row for fewer than 25
		// pieces; the check below drops one row if the pieces plus equal gaps overflow the strip.
		division=al_scroll/alt_pieza;
		if (division>3) division=3;
		if (Puzzle.num_piezas<25) division=1;

		int margenes_altura=(al_scroll-(alt_pieza*division))/(division+1);
		if (al_scroll < (alt_pieza*division+((division+1)*margenes_altura))){
			division=division-1;
			margenes_altura=(al_scroll-(alt_pieza*division))/(division+1);}		
		   					
		
		int inicio_altura=height+Puzzle.dimension_1;
		int margenes_anchura=(pix*14)/100;
		int t;
		int x=margenes_anchura;
		int k=1;
		int y;
		int total_fila=Puzzle.en_scroll.size();	
		
		// valor_impar rounds the per-row count up: 7 pieces in 3 rows gives 7/3+1 = 3 columns,
		// filling rows of 3, 3 and 1.
		if (total_fila%division==0){
			valor_impar=0;
		}else valor_impar=1;
		
		
		for ( int i=0; i<total_fila; i++ ){
			RelativeLayout.LayoutParams parametros = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			// Shorter or narrower pieces are centred in a square cell of side alt_pieza by half
			// the difference.
			int aumento_distancia=0;
			if (Puzzle.altura2[r]!=Puzzle.altura2[Puzzle.en_scroll.get(i).intValue()])
				 aumento_distancia=(alt_pieza-Puzzle.altura2[Puzzle.en_scroll.get(i).intValue()])/2;
			
			y=inicio_altura+margenes_altura+aumento_distancia;
			
			
			int aumento_distancia_x=0;
			if (Puzzle.altura2[r]!=Puzzle.anchura2[Puzzle.en_scroll.get(i).intValue()])
				aumento_distancia_x=(alt_pieza-Puzzle.anchura2[Puzzle.en_scroll.get(i).intValue()])/2;
			
			x+=aumento_distancia_x;
			
			parametros.topMargin = y;
			parametros.leftMargin = x;
			Puzzle.mThumbIds[Puzzle.en_scroll.get(i).intValue()].setLayoutParams(parametros);
			
			// x for the next column: with pix 1000, r 4 and alt_pieza 100 the step is 40+100 =
			// 140, plus a 140 margin, so column k starts at 140*k+140 before centring.
			x = (((pix*r)/100)+alt_pieza)*k+((pix*14)/100);			
			    k+=1;
			    
			    if ((k > (total_fila/division)+valor_impar) && (division>1)){
			    k=1;
			    x=margenes_anchura;
				inicio_altura=inicio_altura+alt_pieza+margenes_altura;
			}
		}
				
		if (division>1) t = (((pix*r)/100)+alt_pieza) *(total_fila/division+valor_impar)+((pix*14)/100); else t = (((pix*r)/100)+alt_pieza) *(total_fila)+((pix*14)/100);
		

		RelativeLayout.LayoutParams parametros = new RelativeLayout.LayoutParams((pix*2)/100,20);
		parametros.leftMargin=t;
		parametros.topMargin=inicio_altura;
		ImageView img_relleno=(ImageView) ((Activity) context).findViewById(R.id.relleno);
		img_relleno.setLayoutParams(parametros);
		} 
		}
}
