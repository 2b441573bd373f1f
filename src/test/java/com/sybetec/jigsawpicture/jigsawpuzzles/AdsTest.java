/*
 * Robolectric tests of the Puzzle screen's banner area, with puzzle_01 opened at 16 pieces before
 * each test. The AdView is the first child of mainLayout, and the alternative banner shows at the
 * bottom of the window. Tapping the banner after a piece has been dragged opens the more-games
 * popup. A game button shows the googleplay toast when no com.google.android.gms package is
 * installed. Once that package is installed in the shadow package manager, the button starts an
 * ACTION_VIEW market intent instead.
 */
package com.sybetec.jigsawpicture.jigsawpuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

// The banner and its alternative, and the "more games" popup
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	Puzzle puzzle;

	@Before
	public void abrir() {
		Juego.prefs("num_piezas", 16);
		puzzle = Juego.abrir(Juego.seleccion(), "puzzle_01");
	}

	// a finger tap on the alternative banner, after a piece has left the strip for the board
	PopupWindow masJuegos() {
		// Piece 0 goes to its finished spot first, so the tap comes after a piece has left the
		// strip for the board.
		Juego.arrastrar(Puzzle.mThumbIds[0], Puzzle.corXY[0].x, Puzzle.corXY[0].y);
		View alternativo = puzzle.findViewById(R.id.banerAlternativo);
		int[] sitio = new int[2];
		alternativo.getLocationInWindow(sitio);
		// Centre of the banner in window coordinates, because the touch is sent to the decor view
		// and must land on the banner.
		float x = sitio[0] + alternativo.getWidth() / 2f, y = sitio[1] + alternativo.getHeight() / 2f;
		Juego.toque(puzzle.getWindow().getDecorView(), MotionEvent.ACTION_DOWN, x, y);
		Juego.toque(puzzle.getWindow().getDecorView(), MotionEvent.ACTION_UP, x, y);
		// Runs the main looper's pending work so the popup is showing before it is read.
		Juego.esperar(100);
		PopupWindow juegos = Juego.popup();
		assertTrue(juegos != null && juegos.isShowing());
		return juegos;
	}

	@Test
	public void failedBannerShowsTheAlternative() {
		assertTrue(((ViewGroup) puzzle.findViewById(R.id.mainLayout)).getChildAt(0) instanceof AdView);
		View alternativo = puzzle.findViewById(R.id.banerAlternativo);
		assertEquals(View.VISIBLE, alternativo.getVisibility());
		assertTrue(alternativo.getBackground() != null);
		// at the bottom of the screen
		int[] sitio = new int[2];
		alternativo.getLocationInWindow(sitio);
		// The banner's bottom edge matches the decor view's height, which means it sits flush with
		// the bottom of the window.
		assertEquals(puzzle.getWindow().getDecorView().getHeight(), sitio[1] + alternativo.getHeight());
	}

	@Test
	public void gameButtonToastsWithoutPlayServices() {
		PopupWindow juegos = masJuegos();
		juegos.getContentView().findViewById(R.id.juego1).performClick();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.googleplay), ShadowToast.getTextOfLatestToast());
		// No activity was started, so the store was not opened.
		assertNull(shadowOf(puzzle).getNextStartedActivity());

		// Focus lets the back key reach the popup's content view and close it.
		juegos.getContentView().requestFocus();
		juegos.getContentView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(juegos.isShowing());
	}

	@Test
	public void gameButtonOpensStoreWithPlayServices() {
		PackageInfo servicios = new PackageInfo();
		servicios.packageName = "com.google.android.gms";
		// Installing a package by that name is enough for Play services to appear present.
		shadowOf(puzzle.getPackageManager()).installPackage(servicios);

		PopupWindow juegos = masJuegos();
		juegos.getContentView().findViewById(R.id.juego6).performClick();
		Intent tienda = shadowOf(puzzle).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, tienda.getAction());
		assertEquals("market://details?id=com.example.appsix", tienda.getDataString());

		juegos.getContentView().findViewById(R.id.cerrar).performClick();
		assertFalse(juegos.isShowing());
	}
}
