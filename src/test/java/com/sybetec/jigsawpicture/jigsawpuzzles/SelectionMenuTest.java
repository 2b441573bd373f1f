/*
 * Tests the menu popup opened from the selection screen with 36 pieces. entrada(i) picks the i-th
 * child of layoutMenu, so the tests depend on that order: 0 closes the menu, 1 opens settings, 2
 * opens scores and 3 opens rating. The settings test checks the stored prefs and the refreshed
 * list labels, and the scores test checks the style flip. Cargar.editar_fin seeds a finished game,
 * where the 75 in the scores test is later shown as 01:15.
 */
package com.sybetec.jigsawpicture.jigsawpuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The selection screen's menu (settings, scores, rate); the scores popup from there
@RunWith(RobolectricTestRunner.class)
public class SelectionMenuTest {

	Seleccion seleccion;
	PopupWindow menu;

	@Before
	public void abrir() {
		Juego.prefs("num_piezas", 36);
		seleccion = Juego.seleccion();
		seleccion.findViewById(R.id.boton_menu).performClick();
		menu = Juego.popup();
	}

	View entrada(int i) {
		return ((ViewGroup) menu.getContentView().findViewById(R.id.layoutMenu)).getChildAt(i);
	}

	@Test
	public void settingsChangePrefsAndRefreshTheList() {
		// Records a finished 64-piece game of puzzle_01; at 36 pieces its label must not show
		// "hecho" yet.
		new Cargar(RuntimeEnvironment.getApplication()).editar_fin("puzzle_01", -1, 0, 0, "64", 100);
		assertFalse(Juego.texto(Juego.entrada(seleccion, "puzzle_01")).contains("hecho"));

		entrada(1).performClick();
		View ajustes = Juego.popup().getContentView();
		((SeekBar) ajustes.findViewById(R.id.seekBar1)).setProgress(25);
		// Each of these taps flips one setting: piece style and num_ajuste go to 1, while
		// num_ordenar and num_sonido go to 0.
		ajustes.findViewById(R.id.estilo_pieza).performClick();
		ajustes.findViewById(R.id.ajuste).performClick();
		ajustes.findViewById(R.id.ordenar).performClick();
		ajustes.findViewById(R.id.sonido).performClick();
		// Closing the settings stores them and rebuilds the list, so the 64-piece record now shows
		// as "hecho".
		ajustes.findViewById(R.id.cerrar).performClick();

		assertEquals(64, MenuTest.pref("num_piezas"));
		assertEquals(1, MenuTest.pref("estilo_pieza"));
		assertEquals(1, MenuTest.pref("num_ajuste"));
		assertEquals(0, MenuTest.pref("num_ordenar"));
		assertEquals(0, MenuTest.pref("num_sonido"));
		assertEquals("puzzle_01  hecho", Juego.texto(Juego.entrada(seleccion, "puzzle_01")));
	}

	@Test
	public void scoresSwitchStyleOnTap() {
		new Cargar(RuntimeEnvironment.getApplication()).editar_fin("puzzle_01", -1, 2, 0, "16", 75);
		entrada(2).performClick();
		View puntos = Juego.popup().getContentView();
		// Waits for the texts to fill; style 0 has no record, so it shows 0 and 00:00.
		Juego.esperar(500);
		assertTrue(Juego.texto(puntos.findViewById(R.id.layoutTextos)).contains("16 fichas: 0\nMejor tiempo: 00:00"));

		// The third button is style 2, the style the seeded record was saved under.
		FrameLayout estilo2 = (FrameLayout) ((ViewGroup) puntos.findViewById(R.id.lBotones)).getChildAt(2);
		estilo2.performClick();
		// The tap has to start a Flip3dAnimation on the button's first child.
		assertTrue(estilo2.getChildAt(0).getAnimation() instanceof Flip3dAnimation);
		// After the flip the texts show style 2: one 16-piece game in 75 s, shown as 01:15, and
		// nothing at 36.
		Juego.esperar(1500);
		String textos = Juego.texto(puntos.findViewById(R.id.layoutTextos));
		assertTrue(textos, textos.contains("16 fichas: 1\nMejor tiempo: 01:15"));
		assertTrue(textos, textos.contains("36 fichas: 0\nMejor tiempo: 00:00"));
	}

	@Test
	public void rateOpensTheStorePage() {
		entrada(3).performClick();
		Juego.popup().getContentView().findViewById(R.id.boton_rate1).performClick();
		// boton_rate1 must start an ACTION_VIEW on the Play Store page for this app's package.
		Intent tienda = shadowOf(seleccion).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, tienda.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.sybetec.jigsawpicture.jigsawpuzzles",
				tienda.getDataString());
	}

	@Test
	public void backAndMenuKeyCloseTheMenu() {
		entrada(0).performClick();
		// The first entry closes the menu only after a delay, hence the wait.
		Juego.esperar(600);
		assertFalse(menu.isShowing());

		// The menu key has to open the menu popup again.
		seleccion.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(Juego.popup().isShowing());
	}
}
