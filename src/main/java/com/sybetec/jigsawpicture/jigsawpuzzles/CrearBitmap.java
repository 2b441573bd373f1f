/*
 * Loads the bitmaps the puzzle needs. A photo is decoded at a reduced power-of-two sample size,
 * and the piece masks are drawable resources found by a name built from a prefix and a number.
 * Square pieces are cut straight out of a larger bitmap. The static helpers take the Context as an
 * argument, so they need no instance.
 */
package com.sybetec.jigsawpicture.jigsawpuzzles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class CrearBitmap {

	Context context;

	public CrearBitmap(Context context) {
		this.context = context;
	}

	//DECODIFICA UNA IMAGEN REDUCIDA HASTA UNOS pix DE ANCHO
	public static Bitmap decodeFile(String path, int pix) {
		BitmapFactory.Options opciones = new BitmapFactory.Options();
		// With inJustDecodeBounds set, the first pass reads only the picture's size into outWidth
		// and allocates no pixels.
		opciones.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opciones);

		int escala = 1;
		// The scale doubles while the width at the next scale would still reach pix, so the
		// decoded width never drops below pix. Example: outWidth 4000 and pix 1000 give
		// 4000/2=2000 and then 4000/4=1000, both at least 1000, but 4000/8=500 stops the loop, so
		// escala is 4 and the bitmap is about 1000 wide.
		while (opciones.outWidth / (escala * 2) >= pix) {
			escala *= 2;
		}

		// A fresh Options object has inJustDecodeBounds false, so this second pass decodes the
		// pixels at inSampleSize.
		opciones = new BitmapFactory.Options();
		opciones.inSampleSize = escala;
		return BitmapFactory.decodeFile(path, opciones);
	}

	//MASCARAS DE LAS PIEZAS: blanco opaco dentro de la pieza, transparente fuera
	public static Bitmap bitmapMascara(Context context, int i, String id_name) {
		return mascara(context, id_name + i);
	}

	public static Bitmap bitmapMascara_2(Context context, int i, String id_name) {
		return mascara(context, id_name + i);
	}

	public static Bitmap bitmapMascara_3(Context context, int i) {
		return mascara(context, "pieza_3_" + i);
	}

	public static Bitmap bitmapMascara_4(Context context, int i, int r) {
		// An r above 8 picks the "pieza_4_p_" set of masks instead of "pieza_4_".
		if (r > 8)
			return mascara(context, "pieza_4_p_" + i);
		return mascara(context, "pieza_4_" + i);
	}

	private static Bitmap mascara(Context context, String nombre) {
		int id = context.getResources().getIdentifier(nombre, "drawable", context.getPackageName());
		return BitmapFactory.decodeResource(context.getResources(), id);
	}

	//PIEZA CUADRADA DE LADO side EN (x, y)
	public Bitmap getBitmap(Bitmap original, int x, int y, int side, int q, int num_piezas) {
		// The square from (x, y) to (x + side, y + side) must lie inside original, or
		// Bitmap.createBitmap throws IllegalArgumentException.
		return Bitmap.createBitmap(original, x, y, side, side);
	}
}
