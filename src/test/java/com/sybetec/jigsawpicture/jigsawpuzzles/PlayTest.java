package com.sybetec.jigsawpicture.jigsawpuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

	static void prefs(String clave, int valor) {
		RuntimeEnvironment.getApplication().getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE)
				.edit().putInt(clave, valor).commit();
	}

	@Test
	public void tapOpensPuzzleInEveryStyleAndLayout() {
		prefs("num_piezas", 16);
		for (int ordenar = 0; ordenar < 2; ordenar++) {
			for (int estilo = 0; estilo < 5; estilo++) {
				prefs("estilo_pieza", estilo);
				prefs("num_ordenar", ordenar);
				Seleccion seleccion = Robolectric.buildActivity(Seleccion.class).setup().get();
				LinearLayout lista = seleccion.findViewById(R.id.lista);
				lista.getChildAt(0).performClick();
				Intent intent = shadowOf(seleccion).getNextStartedActivity();
				assertEquals(Puzzle.class.getName(), intent.getComponent().getClassName());
				Puzzle puzzle = Robolectric.buildActivity(Puzzle.class, intent).setup().get();
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
				assertEquals(16, Puzzle.mThumbIds.length);
				ViewGroup piezas = puzzle.findViewById(R.id.contenedorPiezas);
				for (int i = 0; i < 16; i++) {
					assertTrue(Puzzle.mThumbIds[i].getParent() == piezas);
					assertTrue(Puzzle.mThumbIds[i].getWidth() > 0);
				}
				System.out.println("estilo " + estilo + " ordenar " + ordenar + " ok");
			}
		}
	}
}
