package com.sybetec.jigsawpicture.jigsawpuzzles;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

// Test helper: plays the app as a player does, from the launcher on
class Juego {

	static void prefs(String clave, int valor) {
		// commit writes at once, so the next activity built reads the new value.
		RuntimeEnvironment.getApplication().getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE)
				.edit().putInt(clave, valor).commit();
	}

	static void esperar(int ms) {
		// Advances the main looper clock, running posted and delayed work.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static Seleccion seleccion() {
		return Robolectric.buildActivity(Seleccion.class).setup().get();
	}

	// the next activity the given one started, built and shown
	static <T extends Activity> T siguiente(Activity actual, Class<T> clase) {
		Intent intent = shadowOf(actual).getNextStartedActivity();
		// Fails if another activity was started.
		assertEquals(clase.getName(), intent.getComponent().getClassName());
		T nueva = Robolectric.buildActivity(clase, intent).setup().get();
		esperar(2500); // the pieces take their listeners after the opening animation
		return nueva;
	}

	// taps the list entry whose text starts with nombre and opens the puzzle it starts
	static Puzzle abrir(Seleccion seleccion, String nombre) {
		entrada(seleccion, nombre).performClick();
		return siguiente(seleccion, Puzzle.class);
	}

	static View entrada(Seleccion seleccion, String nombre) {
		LinearLayout lista = seleccion.findViewById(R.id.lista);
		// First entry whose text starts with the name, so "puzzle_02  hecho" still matches
		// "puzzle_02".
		for (int i = 0; i < lista.getChildCount(); i++)
			if (texto(lista.getChildAt(i)).startsWith(nombre))
				return lista.getChildAt(i);
		throw new AssertionError(nombre + " is not listed");
	}

	// all the texts shown under v, one after another
	static String texto(View v) {
		StringBuilder out = new StringBuilder();
		if (v instanceof TextView)
			out.append(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.append(texto(((ViewGroup) v).getChildAt(i))).append(' ');
		return out.toString().trim();
	}

	// the view under v that shows exactly this text
	static View boton(View v, String texto) {
		// Exact match, trailing spaces included.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(texto))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View encontrado = boton(((ViewGroup) v).getChildAt(i), texto);
				if (encontrado != null)
					return encontrado;
			}
		return null;
	}

	static PopupWindow popup() {
		// The latest popup of the whole app, which may be one opened earlier and still open.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static void toque(View v, int accion, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// x and y are relative to v.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, accion, x, y, 0));
		esperar(50);
	}

	// drags a piece (and its group) so that its top left corner lands on (x, y) of the board
	static void arrastrar(View pieza, int x, int y) {
		// The move is measured from the piece's current corner; the events carry offsets from
		// where it was pressed.
		int dx = x - pieza.getLeft(), dy = y - pieza.getTop();
		toque(pieza, MotionEvent.ACTION_DOWN, 0, 0);
		// Vertical move first, then horizontal, then release at the full offset.
		toque(pieza, MotionEvent.ACTION_MOVE, 0, dy);
		toque(pieza, MotionEvent.ACTION_MOVE, dx, dy);
		toque(pieza, MotionEvent.ACTION_UP, dx, dy);
		// Lets the drop and any join settle.
		esperar(1000);
	}

	// places every piece on its spot, snapping on (num_ajuste 1), and waits for the end of the game
	static void completar() {
		// The count is read once before the pieces move.
		int piezas = Puzzle.num_piezas;
		for (int i = 0; i < piezas; i++)
			arrastrar(Puzzle.mThumbIds[i], Puzzle.corXY[i].x, Puzzle.corXY[i].y);
		esperar(2000);
	}
}
