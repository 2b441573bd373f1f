/*
 * A smoke run rather than a detailed test. It starts Seleccion as the launcher would, prints the
 * visible texts and saves a screenshot, then opens the first list entry and does the same for its
 * Puzzle. The only check is that "puzzle_01" is listed. The target directory must already exist,
 * or FileOutputStream throws.
 */
package com.sybetec.jigsawpicture.jigsawpuzzles;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

// Starts the app as the launcher does: prints what the selection screen shows and saves it as target/seleccion.png,
// then taps the first picture and saves its puzzle as target/puzzle.png
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Seleccion seleccion = Robolectric.buildActivity(Seleccion.class).setup().get();
		assertTrue(mostrar(seleccion, "seleccion").contains("puzzle_01"));

		((ViewGroup) seleccion.findViewById(R.id.lista)).getChildAt(0).performClick();
		// siguiente checks that the started activity is a Puzzle, then builds it and waits for its
		// opening animation.
		Puzzle puzzle = Juego.siguiente(seleccion, Puzzle.class);
		System.out.println(Puzzle.mThumbIds.length + " pieces of " + Puzzle.nombre_imagen);
		mostrar(puzzle, "puzzle");
	}

	private static String mostrar(Activity actividad, String nombre) throws Exception {
		View raiz = actividad.getWindow().getDecorView();
		StringBuilder pantalla = new StringBuilder();
		textos(raiz, pantalla);
		System.out.println("Screen " + nombre + ":\n" + pantalla);

		// A bitmap the size of the decor view. It needs the view laid out, since
		// Bitmap.createBitmap throws on a width or height of 0.
		Bitmap captura = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
		raiz.draw(new Canvas(captura));
		File png = new File("target/" + nombre + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			captura.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved: " + png.getAbsolutePath());
		return pantalla.toString();
	}

	private static void textos(View v, StringBuilder out) {
		// An invisible view is skipped together with everything under it, so the texts of hidden
		// containers are not printed. Empty texts are left out as well.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.append("  ").append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				textos(((ViewGroup) v).getChildAt(i), out);
	}
}
