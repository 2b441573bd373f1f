/*
 * Computes the touch area on each side of piece i of Puzzle.mThumbIds, in the coordinates of the
 * parent RelativeLayout. It uses the piece's layout margins as its position and splits its current
 * size into quarters. Each area covers the middle half of one side and runs from the piece centre
 * to the outer edge. Styles 1 and 3 push it past the edge by half the smaller quarter. The view
 * must already be laid out and must use RelativeLayout params.
 */
package com.sybetec.jigsawpicture.jigsawpuzzles;

import android.graphics.Rect;
import android.widget.RelativeLayout;

public class Rectangulos {
	
	
	public static Rect rect_derecha(int i,int estilo) {
			 Rect r_h;
					 RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) Puzzle.mThumbIds[i]
								 .getLayoutParams();
				 int ancho = Puzzle.mThumbIds[i].getWidth();
				 int alto = Puzzle.mThumbIds[i].getHeight();
				 int left = params.leftMargin ;
				 int top = params.topMargin;				
				 int division_alto=alto/4;
				 int division_ancho=ancho/4;
				 int margen_exterior=0;
				 // Other styles keep the area inside the piece. The halving rounds down; for
				 // example, min(20, 25) / 2 = 10.
				 if (estilo==1 || estilo==3) { 
					 margen_exterior=Math.min(division_alto, division_ancho)/2;
				 }

				     
				  // For a 100x80 piece at margins (10, 20) in style 1, the quarters are 25 and 20
				  // and the outer margin is 10, so the right area is (60, 40) to (120, 80).
				  r_h = new Rect(left + division_ancho*2 ,top + division_alto,
						 left + ancho + margen_exterior ,top + division_alto*3);
			return r_h;
		}
	public static Rect rect_izquierda(int i,int estilo) {
		 Rect r_h;
		 
		 RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) Puzzle.mThumbIds[i]
					 .getLayoutParams();
		
		 int ancho=Puzzle.mThumbIds[i].getWidth();
		 int alto = Puzzle.mThumbIds[i].getHeight();
		 int left = params.leftMargin;
		 int top = params.topMargin;	
		 int division_alto=alto/4;
		 int division_ancho=ancho/4;
		 int margen_exterior=0;
		 
		 if (estilo==1 || estilo==3) { 
			 margen_exterior=Math.min(division_alto, division_ancho)/2;
		 }

		 // Mirror of rect_derecha: the same 100x80 piece at (10, 20) in style 1 gets (0, 40) to
		 // (60, 80).
		 r_h = new Rect(left - margen_exterior ,top + division_alto ,
				 left + division_ancho*2,top + division_alto*3);
	 
	return r_h;

}
	
	public static Rect rect_abajo(int i,int estilo) {
		 			
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) Puzzle.mThumbIds[i]
					 .getLayoutParams();
		 int ancho = Puzzle.mThumbIds[i].getWidth();
		 int alto = Puzzle.mThumbIds[i].getHeight();
		 int left = params.leftMargin;
		 int top = params.topMargin;
		 int division_alto=alto/4;
		 int division_ancho=ancho/4;
		 int margen_exterior=0;
		 
		 if (estilo==1 || estilo==3) { 
			 margen_exterior=Math.min(division_alto, division_ancho)/2;
		 }
		 
		 // The same piece gets (35, 60) to (85, 110), running from the centre line down past the
		 // bottom edge by 10.
		 Rect r_h = new Rect(left + division_ancho ,top + division_alto*2 ,
				 left + division_ancho*3 ,top + alto+margen_exterior);
	 
	return r_h;

}
	
	
	public static Rect rect_arriba(int i,int estilo) {
			
	 RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) Puzzle.mThumbIds[i]
					  .getLayoutParams();
	 		int ancho = Puzzle.mThumbIds[i].getWidth();
	 		int alto = Puzzle.mThumbIds[i].getHeight();
	 		int left = params.leftMargin;
	 		int top = params.topMargin;
	 		int division_alto=alto/4;
	 		int division_ancho=ancho/4;
	 		int margen_exterior=0;
	 		
	 		 if (estilo==1 || estilo==3) { 
	 			margen_exterior=Math.min(division_alto, division_ancho)/2;
	 		 }
			Rect r_h; 
		// The same piece gets (35, 10) to (85, 60), starting 10 px above the top edge.
		r_h = new Rect(left + division_ancho,top - margen_exterior
				, left + division_ancho*3,top + division_alto*2 );
		
	return r_h;

}
}
