/*
 * For piece index i in an r by r grid, each method returns false when i lies on one edge and true
 * otherwise. With r = 4, getIzquierda is false for 3, 7, 11 and 15; getDerecha for 0, 4, 8 and 12;
 * getArriba for 12 to 15; and getAbajo for 0 to 3. Indices outside 0 to r*r-1 get true from all
 * four.
 */
package com.sybetec.jigsawpicture.jigsawpuzzles;

//--------------------------------------------------------------------------------------------------------
public class TipoPieza {		

	public static boolean getIzquierda(int i,int r) {
		boolean izquierda = true;										
		for(int k=1;k<r+1;k++)
		{
		if (i == (r*k) - 1) {
			izquierda = false;
			break;
		}
		}

		return izquierda;
	}
	public static boolean getDerecha(int i,int r) {
		boolean derecha = true;										
		for(int k=0;k<r;k++) {
		if (i == (r*k)) {
			derecha = false;
			break;
		}
		}
		return derecha;
	}
	public static boolean getArriba(int i,int r) {
		boolean arriba = true;
		for(int k=1;k<r+1;k++) {
		if (i == (r*r) - k) {
			arriba = false;
			break;
		}
		}
		return arriba;
	}
	public static boolean getAbajo(int i,int r) {
		boolean abajo = true;										
		for(int k=0;k<r;k++) {
		if (i == k) {
			abajo = false;
			break;
		}
		}
				return abajo;
	}

}
//------------------------------------------------------------------------------------------------
