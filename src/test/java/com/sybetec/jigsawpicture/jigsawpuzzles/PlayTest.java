package com.sybetec.jigsawpicture.jigsawpuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// A tap on a built-in picture opens a puzzle cut in each piece style, in the strip and scattered
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

	@Test
	public void tapOpensPuzzleInEveryStyleAndLayout() {
		Juego.prefs("num_piezas", 16);
		// 2 layouts times 5 styles gives 10 puzzles opened.
		for (int ordenar = 0; ordenar < 2; ordenar++) {
			for (int estilo = 0; estilo < 5; estilo++) {
				Juego.prefs("estilo_pieza", estilo);
				Juego.prefs("num_ordenar", ordenar);
				Puzzle puzzle = Juego.abrir(Juego.seleccion(), "puzzle_01");

				assertEquals(16, Puzzle.mThumbIds.length);
				ViewGroup piezas = puzzle.findViewById(R.id.contenedorPiezas);
				int debajo = 0;
				for (int i = 0; i < 16; i++) {
					assertSame(piezas, Puzzle.mThumbIds[i].getParent());
					assertTrue(Puzzle.mThumbIds[i].getWidth() > 0);
					// A top at or past the y of the last piece's place counts as under the board.
					if (Puzzle.mThumbIds[i].getTop() >= Puzzle.corXY[15].y)
						debajo++;
				}
				// laid out under the board, not on their places
				assertEquals("style " + estilo + " layout " + ordenar, 16, debajo);
			}
		}
	}
}
