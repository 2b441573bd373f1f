/*
 * Tests that back in mid-game saves piece positions, joined groups, placed pieces and elapsed
 * time, and that opening the same picture again at the same piece count restores them. Opening it
 * at another piece count starts a new game instead. Each test first sets 16 pieces, style 0 and
 * num_ajuste 0.
 */
package com.sybetec.jigsawpicture.jigsawpuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Chronometer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

// Back mid-game saves it; the same picture at the same piece count resumes it
@RunWith(RobolectricTestRunner.class)
public class SaveTest {

	@Before
	public void ajustes() {
		Juego.prefs("num_piezas", 16);
		Juego.prefs("estilo_pieza", 0);
		Juego.prefs("num_ajuste", 0);
	}

	@Test
	public void backSavesAndSamePictureResumes() {
		// Runs once per layout, on puzzle_01 and then puzzle_02, so the second pass never finds
		// the first pass's save.
		for (int ordenar = 0; ordenar < 2; ordenar++) {
			Juego.prefs("num_ordenar", ordenar);
			String imagen = "puzzle_0" + (ordenar + 1);
			Puzzle puzzle = Juego.abrir(Juego.seleccion(), imagen);
			Juego.arrastrar(Puzzle.mThumbIds[5], 40, 110);
			// Piece 6 is dropped at piece 5's spot plus their board offset plus 3 px in x; for
			// example, an x offset of 50 puts it at 93. The two should then join, which the group
			// check later requires.
			Juego.arrastrar(Puzzle.mThumbIds[6], 40 + Puzzle.corXY[6].x - Puzzle.corXY[5].x + 3,
					110 + Puzzle.corXY[6].y - Puzzle.corXY[5].y);
			Juego.arrastrar(Puzzle.mThumbIds[0], Puzzle.corXY[0].x + 2, Puzzle.corXY[0].y + 2); // a corner on its place
			// Advances the clock so the saved time is about 20 s and can be checked after resume.
			Juego.esperar(20000);
			int[][] posiciones = new int[16][];
			for (int i = 0; i < 16; i++)
				posiciones[i] = new int[] { Puzzle.mThumbIds[i].getLeft(), Puzzle.mThumbIds[i].getTop() };
			// Elapsed seconds are worked out from the chronometer base, the same way as after
			// resume.
			long segundos = (SystemClock.elapsedRealtime() - ((Chronometer) puzzle.findViewById(R.id.chronometer1)).getBase()) / 1000;

			puzzle.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			Seleccion seleccion = Juego.siguiente(puzzle, Seleccion.class);
			assertTrue(Juego.texto(Juego.entrada(seleccion, imagen)).contains("guardado"));
			// puzzle_03 was never played, so its label must stay without "guardado".
			assertFalse(Juego.texto(Juego.entrada(seleccion, "puzzle_03")).contains("guardado"));

			Juego.prefs("num_ordenar", 1 - ordenar); // the saved game keeps its own layout
			Puzzle otra = Juego.abrir(seleccion, imagen);
			assertEquals(ordenar, Puzzle.num_ordenar);
			for (int i = 0; i < 16; i++) {
				View pieza = Puzzle.mThumbIds[i];
				if (pieza.getTop() < otra.height) { // the strip is laid out again
					assertEquals("piece " + i, posiciones[i][0], pieza.getLeft());
					assertEquals("piece " + i, posiciones[i][1], pieza.getTop());
				}
			}
			// The corner dropped 2 px off its place must come back exactly on its board y, and
			// listed in colocadas.
			assertEquals(Puzzle.corXY[0].y, Puzzle.mThumbIds[0].getTop());
			assertTrue(Puzzle.colocadas.contains(0));
			boolean juntas = false;
			for (List<Integer> grupo : otra.mover.getGrupo())
				juntas |= grupo.size() == 2 && grupo.contains(5) && grupo.contains(6);
			assertTrue(juntas);
			long ahora = (SystemClock.elapsedRealtime() - ((Chronometer) otra.findViewById(R.id.chronometer1)).getBase()) / 1000;
			// The timer must resume from the saved time: not less, and less than 5 s more.
			assertTrue(ahora + " after " + segundos, ahora >= segundos && ahora < segundos + 5);
		}
	}

	@Test
	public void otherPieceCountStartsAfresh() {
		// Saves a 16-piece game of puzzle_01 in layout 1, then reopens the list at 36 pieces.
		Juego.prefs("num_ordenar", 1);
		Puzzle puzzle = Juego.abrir(Juego.seleccion(), "puzzle_01");
		Juego.arrastrar(Puzzle.mThumbIds[5], 40, 110);
		puzzle.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Juego.siguiente(puzzle, Seleccion.class);

		Juego.prefs("num_piezas", 36);
		Seleccion seleccion = Juego.seleccion();
		// A save made at another piece count is not offered: no label, para_cargar 0, and all 36
		// pieces below the last board row.
		assertFalse(Juego.texto(Juego.entrada(seleccion, "puzzle_01")).contains("guardado"));
		Juego.abrir(seleccion, "puzzle_01");
		assertEquals(0, Puzzle.para_cargar);
		assertEquals(36, Puzzle.mThumbIds.length);
		for (int i = 0; i < 36; i++)
			assertTrue(Puzzle.mThumbIds[i].getTop() >= Puzzle.corXY[35].y);
	}
}
