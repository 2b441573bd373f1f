package com.sybetec.jigsawpicture.jigsawpuzzles;

import static org.junit.Assert.assertTrue;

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

// Starts the app as the launcher does, prints what the selection screen shows and saves it as target/seleccion.png
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Seleccion seleccion = Robolectric.buildActivity(Seleccion.class).setup().get();
		View raiz = seleccion.getWindow().getDecorView();
		StringBuilder pantalla = new StringBuilder();
		textos(raiz, pantalla);
		System.out.println("Pantalla de seleccion:\n" + pantalla);

		Bitmap captura = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
		raiz.draw(new Canvas(captura));
		File png = new File("target/seleccion.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			captura.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Captura: " + png.getAbsolutePath());
		assertTrue(pantalla.toString().contains("puzzle_01"));
	}

	private static void textos(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.append("  ").append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				textos(((ViewGroup) v).getChildAt(i), out);
	}
}
