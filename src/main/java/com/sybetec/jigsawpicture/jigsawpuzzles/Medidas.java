/*
 * Size helpers for puzzle pieces. tamanoPieza chooses a piece image name from r and pix, and
 * getAnchoTotal adds up Puzzle.anchura entries into one total width. The four getAnchura methods
 * each map a piece type index to a width and height from their own set of measures, returned as a
 * new Point. An index that no case handles yields a 0 by 0 Point.
 */
package com.sybetec.jigsawpicture.jigsawpuzzles;

import android.graphics.Point;

public class Medidas {
	
	//TAMAÑO DE LA PIEZA EN BASE A LAS MEDIDAS DE PANTALLA Y PIEZAS
	public static String tamanoPieza(int pix, int r) {
		String nombre_pieza = null;

		// Any r other than 4, 5, 6, 8, 10, 12, 14 or 16 leaves the name null. Traced branch by
		// branch: r 4 and 5 always give "100", r 6 gives "80_2" only for pix 900 to 1099 and "100"
		// otherwise, r 8 gives "80" below 600 and "80_2" from 600 up, and r 10 to 16 always give
		// "80_2".
		switch (r) {
			case 4:
				if (pix < 600)
					nombre_pieza = "100";
				else if (pix >= 600 && pix < 750)
					nombre_pieza = "100";
				else if (pix >= 750 && pix < 900)
					nombre_pieza = "100";
				else if (pix >= 900 && pix < 1100)
					nombre_pieza = "100";
				else if (pix >= 1100 && pix < 1300)
					nombre_pieza = "100";
				else if (pix >= 1300)
					nombre_pieza = "100";
				break;
			case 5:
				if (pix < 600)
					nombre_pieza = "100";
				else if (pix >= 600 && pix < 750)
					nombre_pieza = "100";
				else if (pix >= 750 && pix < 900)
					nombre_pieza = "100";
				else if (pix >= 900 && pix < 1100)
					nombre_pieza = "100";
				else if (pix >= 1100 && pix < 1300)
					nombre_pieza = "100";
				else if (pix >= 1300)
					nombre_pieza = "100";
				break;
			case 6:
				if (pix < 600)
					nombre_pieza = "100";
				else if (pix >= 600 && pix < 750)
					nombre_pieza = "100";
				else if (pix >= 750 && pix < 900)
					nombre_pieza = "100";
				else if (pix >= 900 && pix < 1100)
					nombre_pieza = "80_2";
				else if (pix >= 1100 && pix < 1300)
					nombre_pieza = "100";
				else if (pix >= 1300)
					nombre_pieza = "100";
				break;
			case 8:
				if (pix < 600)
					nombre_pieza = "80";
				else if (pix >= 600 && pix < 750)
					nombre_pieza = "80_2";
				else if (pix >= 750 && pix < 900)
					nombre_pieza = "80_2";
				else if (pix >= 900 && pix < 1100)
					nombre_pieza = "80_2";
				else if (pix >= 1100 && pix < 1300)
					nombre_pieza = "80_2";
				else if (pix >= 1300)
					nombre_pieza = "80_2";
				break;
			case 10:
				if (pix < 600)
					nombre_pieza = "80_2";
				else if (pix >= 600 && pix < 750)
					nombre_pieza = "80_2";
				else if (pix >= 750 && pix < 900)
					nombre_pieza = "80_2";
				else if (pix >= 900 && pix < 1100)
					nombre_pieza = "80_2";
				else if (pix >= 1100 && pix < 1300)
					nombre_pieza = "80_2";
				else if (pix >= 1300)
					nombre_pieza = "80_2";
				break;
			case 12:
				if (pix < 600)
					nombre_pieza = "80_2";
				else if (pix >= 600 && pix < 750)
					nombre_pieza = "80_2";
				else if (pix >= 750 && pix < 900)
					nombre_pieza = "80_2";
				else if (pix >= 900 && pix < 1100)
					nombre_pieza = "80_2";
				else if (pix >= 1100 && pix < 1300)
					nombre_pieza = "80_2";
				else if (pix >= 1300)
					nombre_pieza = "80_2";
				break;
			case 14:
				if (pix < 600)
					nombre_pieza = "80_2";
				else if (pix >= 600 && pix < 750)
					nombre_pieza = "80_2";
				else if (pix >= 750 && pix < 900)
					nombre_pieza = "80_2";
				else if (pix >= 900 && pix < 1100)
					nombre_pieza = "80_2";
				else if (pix >= 1100 && pix < 1300)
					nombre_pieza = "80_2";
				else if (pix >= 1300)
					nombre_pieza = "80_2";
				break;
			case 16:
				if (pix < 600)
					nombre_pieza = "80_2";
				else if (pix >= 600 && pix < 750)
					nombre_pieza = "80_2";
				else if (pix >= 750 && pix < 900)
					nombre_pieza = "80_2";
				else if (pix >= 900 && pix < 1100)
					nombre_pieza = "80_2";
				else if (pix >= 1100 && pix < 1300)
					nombre_pieza = "80_2";
				else if (pix >= 1300)
					nombre_pieza = "80_2";
				break;
		}
		return nombre_pieza;
}
	
	public static int getAnchoTotal(int r){
		int ancho_puzzle;
		
		// The general case adds anchura[0] and anchura[3] once and anchura[1] and anchura[2] r/2-1
		// times each, so r 6 sums six widths; for odd r the division truncates, so r 5 sums four.
		if (r==4) ancho_puzzle=Puzzle.anchura[0]+Puzzle.anchura[1]+Puzzle.anchura[2]+Puzzle.anchura[3];
		else ancho_puzzle=Puzzle.anchura[0]+Puzzle.anchura[3]+Puzzle.anchura[1]*(r/2-1)+Puzzle.anchura[2]*(r/2-1);	
		return ancho_puzzle;	
	}
	
	/**
	 * Case i and case 13-i give the same size for i 0 to 4; for example m 10, d 50 and mitad_y 30
	 * give 60 by 40 for both case 0 and case 13.
	 */
	public static Point getAnchura(int i, int m, int d,int r, int mitad_y){
		int an = 0;
		int al = 0;
		
		switch (i){
		
		case 0:
			an=m+d;   al=m+mitad_y; 
		break;
		
		case 1:
			an=mitad_y*2+m; al=d+m;
		break;
		
		case 2:
			an=(d+d)+m; al=mitad_y+m;
		break;
		
		case 3:
			an=mitad_y+m;   al=d+m; 
		break;
		
		case 4:
			an=mitad_y+m;   al=(d+d)+m; 
		break;
		
		case 5:
			an=(d+d)+m;   al=(mitad_y*2)+m; 
		break;
		
		case 6:
			an=(mitad_y*2)+m;   al=(d+d)+m; 
		break;
		
		case 7:
			an=d+m;   al=(mitad_y*2)+m; 
		break;

		case 8:
			an=d+m;   al=(mitad_y*2)+m; 
		break;
		
		case 9:
			an=mitad_y+m;   al=(d+d)+m; 
		break;
		
		case 10:
			an=mitad_y+m;   al=d+m; 
		break;
		
		case 11:
			an=(d+d)+m;   al=mitad_y+m; 
		break;
		
		case 12:
			an=(mitad_y*2)+m;   al=d+m; 
		break;
		
		case 13:
			an=d+m;   al=mitad_y+m; 
		break;
		
		}
		
		Point dim=new Point();
		dim.x=an;
		dim.y=al;
		return dim;
	}
	
	/**
	 * Each size is d plus saliente and/or separador. With d 100, saliente 20 and separador 5, case
	 * 0 gives 120 by 105, case 3 gives 105 by 105 and case 5 gives 125 by 125. Cases 1 and 2, 5
	 * and 6, and 11 and 12 match.
	 */
	public static Point getAnchura_2(int i, int separador, int d,int saliente){  
		int an = 0;
		int al = 0;
		
		switch (i){
		
		case 0:
			an=d+saliente;  al=d+separador; 
		break;
		
		case 1:
			an=d+saliente+separador;  al=d+separador; 
		break;
		
		case 2:
			an=d+saliente+separador;   al=d+separador; 
		break;
		
		case 3:
			an=d+separador;   al=d+separador; 
		break;
		
		case 4:
			an=d+saliente;   al=d+saliente+separador; 
		break;
		
		case 5:
			an=d+saliente+separador;   al=d+saliente+separador; 
		break;
		
		case 6:
			an=d+saliente+separador;   al=d+saliente+separador; 
		break;
		
		case 7:
			an=d+separador;   al=d+saliente+separador; 
		break;

		case 8:
			an=d+saliente;   al=d+saliente+separador; 
		break;
		
		case 9:
			an=d+separador;   al=d+saliente+separador; 
		break;
		
		case 10:
			an=d+saliente;   al=d+saliente; 
		break;
		
		case 11:
			an=d+saliente+separador;   al=d+saliente; 
		break;
		
		case 12:
			an=d+saliente+separador;   al=d+saliente; 
		break;
		
		case 13:
			an=d+separador;   al=d+saliente; 
		break;
		
		}		
		Point dim=new Point();
		dim.x=an;
		dim.y=al;
		
		return dim;
	}
	
	/**
	 * Only cases 0 to 7 exist: 0, 3, 5 and 6 give 2p wide by 3p tall, and 1, 2, 4 and 7 give 3p by
	 * 2p, so p 10 yields 20 by 30 or 30 by 20.
	 */
	public static Point getAnchura_3(int i,int p){
		int an = 0;
		int al = 0;
		
		switch (i){
		
		case 0:
			an=p+p; al=p+p+p;  
		break;
		
		case 1:
			an=p+p+p;  al=p+p; 
		break;
		
		case 2:
			an=p+p+p;  al=p+p; 
		break;
		
		case 3:
			an=p+p; al=p+p+p;
		break;
		
		case 4:
			an=p+p+p;  al=p+p; 
		break;
		
		case 5:
			an=p+p;  al=p+p+p; 
		break;
		
		case 6:
			an=p+p;   al=p+p+p; 
		break;
		
		case 7:
			an=p+p+p;   al=p+p; 
		break;
					
		}
		
		Point dim=new Point();
		dim.x=an;
		dim.y=al;
		return dim;
	}
	
	/**
	 * Sizes are multiples of p, and as in getAnchura, case i matches case 13-i for i 0 to 4; p 10
	 * gives 60 by 40 for case 1 and 60 by 60 for case 6.
	 */
	public static Point getAnchura_4(int i,int p, int r){
		int an = 0;
		int al = 0;
		
		switch (i){
		
		case 0:
			an=p*3; al=p*3; 
		break;
		
		case 1:
			an=p*6;  al=p*4; 
		break;
		
		case 2:
			an=p*4; al=p*3; 
		break;
		
		case 3:
			an=p*4; al=p*4; 
		break;
		
		case 4:
			an=p*4; al=p*6; 
		break;
		
		case 5:
			an=p*4; al=p*4; 
		break;
		
		case 6:
			an=p*6;  al=p*6; 
		break;
		
		case 7:
			an=p*3; al=p*4; 
		break;
		
		case 8:
			an=p*3; al=p*4; 
		break;
		
		case 9:
			an=p*4;  al=p*6; 
		break;
		
		case 10:
			an=p*4; al=p*4; 
		break;
		
		case 11:
			an=p*4; al=p*3; 
		break;
		
		case 12:
			an=p*6; al=p*4; 
		break;
		
		case 13:
			an=p*3; al=p*3; 
		break;	
		}
		
		Point dim=new Point();
		dim.x=an;
		dim.y=al;
		
		return dim;
	}
	
}
