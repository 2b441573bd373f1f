/*
 * Whole games played through the Juego helper. Before each test the settings are 16 pieces, style
 * 0, num_ordenar 1 and num_ajuste 1. The tests cover a resumed game finished and recorded in
 * MisPreferencias and on the selection screen, the scores popup, a faster time replacing an older
 * record, and a piece dropped beside its neighbour joining its group in three styles. The last
 * test checks that the joining sound's stream is left playing. Puzzle's static fields (mThumbIds,
 * corXY, para_cargar, terminado) are read after each opening, so they describe the puzzle opened
 * last.
 */
package com.sybetec.jigsawpicture.jigsawpuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Point;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.List;

// Joining pieces, finishing a game, recording it; the scores popup
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	@Before
	public void ajustes() {
		Juego.prefs("num_piezas", 16);
		Juego.prefs("estilo_pieza", 0);
		Juego.prefs("num_ordenar", 1);
		Juego.prefs("num_ajuste", 1);
	}

	@Test
	public void finishedGameIsRecordedAndShown() {
		// a game left mid-way, resumed and finished
		Puzzle dejado = Juego.abrir(Juego.seleccion(), "puzzle_02");
		// Moving one piece leaves a game to save. The back key then leaves the puzzle and starts
		// Seleccion.
		Juego.arrastrar(Puzzle.mThumbIds[3], Puzzle.corXY[3].x, Puzzle.corXY[3].y);
		dejado.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Puzzle puzzle = Juego.abrir(Juego.siguiente(dejado, Seleccion.class), "puzzle_02");
		// A para_cargar of 1 shows the saved game was found when the picture was opened again.
		assertEquals(1, Puzzle.para_cargar);
		Juego.completar();

		assertTrue(Puzzle.terminado);
		PopupWindow ventana = Juego.popup();
		assertTrue(ventana.isShowing());
		String textos = Juego.texto(ventana.getContentView());
		assertTrue(textos, textos.contains("Mejor tiempo"));
		assertTrue(textos, textos.contains("16"));

		Context app = RuntimeEnvironment.getApplication();
		// Key "16" counts the games finished at 16 pieces, and "crono16" holds that count's best
		// time in seconds.
		assertEquals(1, app.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).getInt("16", 0));
		assertTrue(app.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).getInt("crono16", 0) > 0);

		// OK returns to the selection screen, where the picture is done at 16 pieces
		Juego.boton(ventana.getContentView(), "OK").performClick();
		Juego.esperar(1000);
		Seleccion otra = Juego.siguiente(puzzle, Seleccion.class);
		// A finished picture is labelled with its name, two spaces and "hecho".
		assertEquals("puzzle_02  hecho", Juego.texto(Juego.entrada(otra, "puzzle_02")));
		assertFalse(Juego.texto(Juego.entrada(otra, "puzzle_01")).contains("hecho"));

		// with the piece count never set, games are cut in 36 pieces and the end window says so
		app.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).edit().remove("num_piezas").commit();
		Juego.abrir(otra, "puzzle_01");
		Juego.completar();
		// The end window's count button text ends in a space, so the match is on "36 ".
		assertNotNull(Juego.boton(Juego.popup().getContentView(), "36 "));
	}

	@Test
	public void scoresPopupShowsCountAndBestTime() {
		Juego.abrir(Juego.seleccion(), "puzzle_01");
		Juego.completar();
		// The end window's best time with its label removed, compared below with the scores popup.
		String tiempo = ((TextView) Juego.boton(Juego.popup().getContentView(), "OK").getRootView()
				.findViewById(R.id.textCentral)).getText().toString().replace("Mejor tiempo", "").trim();

		// the cup of the end window opens the scores of the piece style played
		RelativeLayout menu = Juego.popup().getContentView().findViewById(R.id.layoutMenu);
		menu.getChildAt(2).performClick(); // after the texts and the style image
		Juego.esperar(500);
		String puntos = Juego.texto(Juego.popup().getContentView().findViewById(R.id.layoutTextos));
		assertTrue(puntos, puntos.contains("16 fichas: 1\nMejor tiempo: " + tiempo));
		// The 36-piece line stays at 0 games and 00:00 because only a 16-piece game was played.
		assertTrue(puntos, puntos.contains("36 fichas: 0\nMejor tiempo: 00:00"));
	}

	@Test
	public void fasterGameBeatsSlowerRecord() {
		// an earlier game of this style and count took 15 minutes
		new Cargar(RuntimeEnvironment.getApplication()).editar_fin("puzzle_03", -1, 0, 0, "16", 900);
		Juego.prefs("num_ordenar", 0); // played from the scattered heap this time

		Juego.abrir(Juego.seleccion(), "puzzle_01");
		Juego.completar();
		View ventana = Juego.popup().getContentView();
		assertEquals("Récord anterior", ((TextView) ventana.findViewById(R.id.textRecorAnterior)).getText().toString());
		assertEquals("15:00", ((TextView) ventana.findViewById(R.id.cronoAnterior)).getText().toString());
		String actual = ((TextView) ventana.findViewById(R.id.cronoActual)).getText().toString();
		// A game played inside the test takes under a minute, so its time starts with "00:".
		assertTrue(actual, actual.startsWith("00:"));
		// The new time replaces the 900-second record.
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE)
				.getInt("crono16", 0) < 900);
	}

	@Test
	public void pieceDroppedBesideItsNeighbourJoinsItsGroup() {
		// With snapping off, the piece can only end in place through the neighbour rule, not by
		// snapping to its finished spot.
		Juego.prefs("num_ajuste", 0);
		// jigsaw, squares and "pelotas" place a neighbour each their own way
		for (int estilo : new int[] { 0, 1, 3 }) {
			Juego.prefs("estilo_pieza", estilo);
			juntar();
		}
	}

	// SoundPool as a device runs it: each play starts a stream, numbered from 1, that sounds until stopped
	@Implements(SoundPool.class)
	public static class SoundPoolConStreams extends ShadowSoundPool {
		/**
		 * Static, so it is shared by every pool made during the test. It holds the numbers of the
		 * streams still sounding and is cleared when the test starts.
		 */
		static final List<Integer> sonando = new ArrayList<>();
		int streams;

		@Implementation(minSdk = 34)
		protected int _play(int sonido, float izquierda, float derecha, int prioridad, int repetir, float ritmo, int jugador) {
			super._play(sonido, izquierda, derecha, prioridad, repetir, ritmo, jugador);
			// Streams are numbered 1, 2, 3 and so on for each pool instance.
			sonando.add(++streams);
			return streams;
		}

		@Implementation
		protected void stop(int stream) {
			// The cast makes this call remove(Object), so the stream number is removed as a value
			// and not used as an index.
			sonando.remove((Integer) stream);
		}
	}

	@Test
	@Config(shadows = SoundPoolConStreams.class)
	public void joiningSoundIsNotCutOff() {
		SoundPoolConStreams.sonando.clear();
		Juego.prefs("num_ajuste", 0);
		juntar();
		// Exactly one sound was played and it was never stopped.
		assertEquals(List.of(1), SoundPoolConStreams.sonando);
	}

	private void juntar() {
		Puzzle puzzle = Juego.abrir(Juego.seleccion(), "puzzle_01");
		View cero = Puzzle.mThumbIds[0], uno = Puzzle.mThumbIds[1];
		// Offset of piece 1 from piece 0 in the finished picture.
		Point junto = new Point(Puzzle.corXY[1].x - Puzzle.corXY[0].x, Puzzle.corXY[1].y - Puzzle.corXY[0].y);

		Juego.arrastrar(cero, 100, 100);
		// Dropped 4 px right and 3 px up from the exact spot. With junto (50, 0) it lands at (154,
		// 97) and is expected to be pulled to (150, 100).
		Juego.arrastrar(uno, 100 + junto.x + 4, 100 + junto.y - 3);

		assertEquals(100 + junto.x, uno.getLeft());
		assertEquals(100 + junto.y, uno.getTop());
		boolean juntas = false;
		// getGrupo holds the groups of joined piece indices.
		for (List<Integer> grupo : puzzle.mover.getGrupo())
			juntas |= grupo.contains(0) && grupo.contains(1);
		assertTrue(juntas);

		// the group moves as one
		Juego.arrastrar(cero, 60, 90);
		assertEquals(60 + junto.x, uno.getLeft());
		assertEquals(90 + junto.y, uno.getTop());
	}
}
