/*
 * Tests the in-game menu, opened by botonConfig or the menu key, with 16 pieces and style 0 set
 * before each test. It checks the sound and help-picture toggles stored as num_sonido and
 * num_ayuda, recolouring the board from the palette, the restart popup with a new count and style,
 * and that every fifth restart passes through Grande. pref returns -99 for a missing key, so a
 * missing value is never taken for a stored 0.
 */
package com.sybetec.jigsawpicture.jigsawpuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The in-game menu, its restart options and the restart through Grande
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	Puzzle puzzle;

	@Before
	public void abrir() {
		Juego.prefs("num_piezas", 16);
		Juego.prefs("estilo_pieza", 0);
		puzzle = Juego.abrir(Juego.seleccion(), "puzzle_01");
	}

	static int pref(String clave) {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE)
				.getInt(clave, -99);
	}

	View menu() {
		puzzle.findViewById(R.id.botonConfig).performClick();
		return Juego.popup().getContentView();
	}

	@Test
	public void soundAndHelpPictureToggle() {
		View menu = menu();
		menu.findViewById(R.id.sonido).performClick();
		assertEquals(0, pref("num_sonido"));
		menu.findViewById(R.id.sonido).performClick();
		assertEquals(1, pref("num_sonido"));

		ViewGroup tablero = puzzle.findViewById(R.id.layoutContenedor);
		// The board holds nothing until the help picture is switched on.
		assertEquals(0, tablero.getChildCount());
		menu.findViewById(R.id.imagenFondo).performClick();
		assertEquals(1, pref("num_ayuda"));
		assertTrue(tablero.getChildAt(0) instanceof ImageView);
		menu.findViewById(R.id.imagenFondo).performClick();
		assertEquals(0, pref("num_ayuda"));
		assertEquals(0, tablero.getChildCount());
	}

	@Test
	public void paletteTouchRecoloursTheBoard() {
		menu().findViewById(R.id.colorFondo).performClick();
		View colores = Juego.popup().getContentView();
		ViewGroup paleta = colores.findViewById(R.id.layoutColores);
		View imagen = paleta.getChildAt(paleta.getChildCount() - 1);
		// A touch 5 px in and 40 px down on the last child of the palette, the colour image.
		Juego.toque(imagen, MotionEvent.ACTION_DOWN, 5, 40);

		int color = pref("num_color_fondo");
		// The touched colour differs from the -2 that the claro button stores, and it is fully
		// opaque.
		assertNotEquals(-2, color);
		assertEquals(0xff000000, color & 0xff000000);
		int fondo = ((ColorDrawable) puzzle.findViewById(R.id.layout1).getBackground()).getColor();
		// The board does not take the raw colour, while botonConfig takes colorFondo_alfa of it.
		assertNotEquals(color, fondo);
		assertEquals(Acciones.colorFondo_alfa(puzzle, color),
				((ColorDrawable) puzzle.findViewById(R.id.botonConfig).getBackground()).getColor());

		colores.findViewById(R.id.oscuro).performClick();
		assertEquals(0xFF636563, pref("num_color_fondo"));
		colores.findViewById(R.id.claro).performClick();
		assertEquals(-2, pref("num_color_fondo"));
		assertEquals(1, pref("posicion_color"));
	}

	// accepts the restart popup with a new piece count (as a player drags the bar) and the next style
	static void reiniciar(View reinicio, int progreso) {
		SeekBar barra = reinicio.findViewById(R.id.seekBar1);
		// The listener is taken from the shadow so that start and stop tracking are called as in a
		// real drag. setProgress alone calls only onProgressChanged.
		SeekBar.OnSeekBarChangeListener oyente = shadowOf(barra).getOnSeekBarChangeListener();
		oyente.onStartTrackingTouch(barra);
		// Progress 25 gives 64 pieces and progress 5 gives 16, as the tests below show. The style
		// click moves style 0 to 1.
		barra.setProgress(progreso);
		oyente.onStopTrackingTouch(barra);
		reinicio.findViewById(R.id.estilo_pieza).performClick();
		reinicio.findViewById(R.id.aceptar).performClick();
	}

	@Test
	public void restartOpensPuzzleWithNewSettings() {
		puzzle.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		Juego.popup().getContentView().findViewById(R.id.reset).performClick();
		reiniciar(Juego.popup().getContentView(), 25);

		assertTrue(puzzle.isFinishing());
		Puzzle nuevo = Juego.siguiente(puzzle, Puzzle.class);
		assertEquals("puzzle_01", Puzzle.nombre_imagen);
		assertEquals(64, Puzzle.mThumbIds.length);
		assertEquals(1, Puzzle.estilo_pieza);
		// A restart starts a new game and loads nothing saved.
		assertEquals(0, Puzzle.para_cargar);
		assertTrue(nuevo.findViewById(R.id.contenedorPiezas) != null);
	}

	@Test
	public void everyFifthRestartPassesThroughGrande() {
		// The first four restarts go straight to a new Puzzle. The fifth starts Grande, which
		// finishes itself and then starts Puzzle.
		for (int i = 1; i < 5; i++) {
			menu().findViewById(R.id.reset).performClick();
			reiniciar(Juego.popup().getContentView(), 5);
			puzzle = Juego.siguiente(puzzle, Puzzle.class);
		}
		menu().findViewById(R.id.reset).performClick();
		reiniciar(Juego.popup().getContentView(), 5);
		Grande grande = Juego.siguiente(puzzle, Grande.class);
		assertTrue(grande.isFinishing());
		Juego.siguiente(grande, Puzzle.class);
		assertEquals("puzzle_01", Puzzle.nombre_imagen);
		assertEquals(16, Puzzle.mThumbIds.length);
		// valor_ads is back to 0 after passing through Grande.
		assertEquals(0, pref("valor_ads"));
	}
}
