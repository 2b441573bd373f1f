/*
 * Robolectric tests of the photo path on the selection screen: a PNG is written to the app cache
 * and handed back as the result of the ACTION_PICK request, then the format popup turns it into a
 * square puzzle image. Each test starts from a fresh Seleccion with 16 pieces, and the elegir
 * helpers must run before Juego.popup() is read. The tmp file acts as the marker of a picked photo
 * not yet used: it must exist while the format popup is up, and be gone once a puzzle starts, the
 * popup is dismissed or the pick fails. The tests also follow the saved image through back and
 * resume, and check that empty or undecodable files are skipped.
 */
package com.sybetec.jigsawpicture.jigsawpuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

// A puzzle from the player's own photo, picked from the gallery, cropped or scaled
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

	Seleccion seleccion;
	/**
	 * Checked after every pick: it must exist after a good pick and be gone after the puzzle
	 * starts, a cancel or a failed pick.
	 */
	File tmp = new File(Environment.getExternalStorageDirectory(), "ajpk-tmp/tmp.smg");

	@Before
	public void fotos() {
		// Prefs go in before Juego.seleccion() so the new screen reads them; 16 pieces is what the
		// mThumbIds length assertion expects.
		Juego.prefs("num_piezas", 16);
		Juego.prefs("posicion", 0);
		seleccion = Juego.seleccion();
	}

	// a made photo, red in its first half and blue in the other, picked in the gallery
	void elegir(int ancho, int alto) throws Exception {
		// The whole picture is painted blue first, then the red half is drawn over its top-left
		// corner.
		Bitmap foto = Bitmap.createBitmap(ancho, alto, Bitmap.Config.ARGB_8888);
		Canvas lienzo = new Canvas(foto);
		lienzo.drawColor(Color.BLUE);
		// The red part takes half of the longer side: 400x200 gives a 200x200 red left half, and
		// 200x400 gives a 200x200 red top half.
		Bitmap mitad = Bitmap.createBitmap(ancho > alto ? ancho / 2 : ancho, ancho > alto ? alto : alto / 2, Bitmap.Config.ARGB_8888);
		mitad.eraseColor(Color.RED);
		lienzo.drawBitmap(mitad, 0, 0, null);
		// Kept in the cache dir so a plain file URI can stand in for the gallery result.
		File galeria = new File(RuntimeEnvironment.getApplication().getCacheDir(), "foto.png");
		try (FileOutputStream out = new FileOutputStream(galeria)) {
			// PNG is lossless, so the file holds exact red and blue pixels; any drift comes only
			// from the app's own scaling.
			foto.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		elegir(galeria);
		// A good pick leaves the tmp file in place, shows the progress layout and hides the second
		// container until the popup is answered.
		assertTrue(tmp.exists());
		assertEquals(View.VISIBLE, seleccion.findViewById(R.id.l_progress).getVisibility());
		assertEquals(View.GONE, seleccion.findViewById(R.id.contenedor_selec2).getVisibility());
	}

	void elegir(File galeria) {
		// The tap on the list entry must start an activity for result with ACTION_PICK, or the
		// next line fails.
		Juego.entrada(seleccion, "Añadir foto").performClick();
		Intent pedida = shadowOf(seleccion).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pedida.getAction());
		// Answers that request with RESULT_OK and the file URI as data, as a gallery would.
		shadowOf(seleccion).receiveResult(pedida, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(galeria)));
		// Gives the app's pending work time to run before the caller asserts.
		Juego.esperar(100);
	}

	static int color(Bitmap b, int x, int y) {
		int c = b.getPixel(x, y);
		// Matching uses a tolerance so that blended pixels still count; for example (250, 0, 10)
		// gives RED. Any pixel that is neither red nor blue comes back as its raw value, so an
		// assertEquals against RED or BLUE then fails.
		return Color.red(c) > 200 && Color.blue(c) < 60 ? Color.RED : Color.blue(c) > 200 && Color.red(c) < 60 ? Color.BLUE : c;
	}

	@Test
	public void landscapePhotoCroppedBecomesPuzzleAndStaysListed() throws Exception {
		// With this 400x200 photo, only the left half is red.
		elegir(400, 200);
		View formato = Juego.popup().getContentView();
		View recorte = formato.findViewById(R.id.imageRecorte);
		// the square starts in the middle; the player drags it to the left, over the red half
		int centro = recorte.getWidth() / 2;
		// The crop square starts centred, and the move shifts it left by its own left offset, so
		// it should end flush at 0, which the next assertion checks.
		Juego.toque(recorte, MotionEvent.ACTION_DOWN, centro, centro);
		Juego.toque(recorte, MotionEvent.ACTION_MOVE, centro - recorte.getLeft(), centro);
		Juego.toque(recorte, MotionEvent.ACTION_UP, centro - recorte.getLeft(), centro);
		assertEquals(0, recorte.getLeft());
		// button3 confirms the format and must start the Puzzle activity.
		formato.findViewById(R.id.button3).performClick();

		Puzzle puzzle = Juego.siguiente(seleccion, Puzzle.class);
		File img = new File(Environment.getExternalStorageDirectory(), "ajpk-tmp/img_001.smg");
		// The first saved photo is named img_001.smg, in the same directory as tmp.
		assertEquals(img.getAbsolutePath(), Puzzle.nombre_imagen);
		assertEquals(-2, Puzzle.estilo);
		// Once the photo is turned into the puzzle image, the pending tmp copy has to be gone.
		assertFalse(tmp.exists());
		Bitmap cuadrado = BitmapFactory.decodeFile(img.getAbsolutePath());
		assertEquals(cuadrado.getWidth(), cuadrado.getHeight());
		// Both points, the top-left corner and the middle of the right edge, must be red, so the
		// crop is the left 200x200 square; the 2 and 3 pixel insets keep the samples off blended
		// edges.
		assertEquals(Color.RED, color(cuadrado, 2, 2));
		assertEquals(Color.RED, color(cuadrado, cuadrado.getWidth() - 3, cuadrado.getHeight() / 2));
		assertEquals(16, Puzzle.mThumbIds.length);

		// left mid-way, it is listed in the photos tab as saved, and resumes
		Juego.arrastrar(Puzzle.mThumbIds[5], 40, 110);
		// Back in mid-game has to save it and return to a new Seleccion.
		puzzle.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Seleccion otra = Juego.siguiente(puzzle, Seleccion.class);
		// The list label is the file name, two spaces and "guardado".
		assertEquals("img_001.smg  guardado", Juego.texto(Juego.entrada(otra, "img_001.smg")));
		Juego.abrir(otra, "img_001.smg");
		// para_cargar reads 1 on resume, while a fresh start reads 0, as SaveTest checks.
		assertEquals(1, Puzzle.para_cargar);
		assertEquals(40, Puzzle.mThumbIds[5].getLeft());
	}

	@Test
	public void portraitPhotoScaledKeepsTheWholePicture() throws Exception {
		// Pref num_ajuste is set before the pick so the popup starts with it; button2 is then
		// tapped before confirming.
		Juego.prefs("num_ajuste", 1);
		elegir(200, 400);
		View formato = Juego.popup().getContentView();
		formato.findViewById(R.id.button2).performClick();
		formato.findViewById(R.id.button3).performClick();

		Puzzle puzzle = Juego.siguiente(seleccion, Puzzle.class);
		Bitmap cuadrado = BitmapFactory.decodeFile(Puzzle.nombre_imagen);
		assertEquals(cuadrado.getWidth(), cuadrado.getHeight());
		// Red at the top middle and blue at the bottom middle show that the square still spans
		// both halves of the 200x400 photo.
		assertEquals(Color.RED, color(cuadrado, cuadrado.getWidth() / 2, 2));
		assertEquals(Color.BLUE, color(cuadrado, cuadrado.getWidth() / 2, cuadrado.getHeight() - 3));

		// with the photo gone from the storage mid-game, the menu and its help picture still open
		new File(Puzzle.nombre_imagen).delete();
		puzzle.findViewById(R.id.botonConfig).performClick();
		Juego.popup().getContentView().findViewById(R.id.imagenFondo).performClick();
		assertEquals(1, MenuTest.pref("num_ayuda"));
		// and the game ends in its window
		Juego.completar();
		assertNotNull(Juego.boton(Juego.popup().getContentView(), "OK"));
	}

	@Test
	public void cancellingDeletesThePickedPhoto() throws Exception {
		elegir(400, 200);
		// Dismissing the format popup is the cancel path: tmp is removed and both containers come
		// back.
		Juego.popup().dismiss();
		assertFalse(tmp.exists());
		assertEquals(View.GONE, seleccion.findViewById(R.id.l_progress).getVisibility());
		assertEquals(View.VISIBLE, seleccion.findViewById(R.id.contenedor_selec1).getVisibility());
		assertEquals(View.VISIBLE, seleccion.findViewById(R.id.contenedor_selec2).getVisibility());
	}

	@Test
	public void unreadablePhotosAreLeftOut() throws Exception {
		// a photo file left empty is not listed
		File vacia = new File(tmp.getParentFile(), "img_001.smg");
		// mkdirs is needed because ajpk-tmp may not exist yet; the zero-length file is created
		// there before the screen is reopened, so that the list is built with it present.
		vacia.getParentFile().mkdirs();
		vacia.createNewFile();
		seleccion = Juego.seleccion();
		assertFalse(Juego.texto(seleccion.findViewById(R.id.lista)).contains("img_001.smg"));

		// a picked file that is gone, then one that is no picture
		File nota = new File(RuntimeEnvironment.getApplication().getCacheDir(), "nota.png");
		try (FileOutputStream out = new FileOutputStream(nota)) {
			out.write("no es una foto".getBytes());
		}
		for (File galeria : new File[] { new File(nota.getParent(), "borrada.png"), nota }) {
			// elegir(File) itself asserts nothing about tmp, so each failure is checked here: no
			// tmp file, progress hidden, both containers visible.
			elegir(galeria);
			assertFalse(tmp.exists());
			assertEquals(View.GONE, seleccion.findViewById(R.id.l_progress).getVisibility());
			assertEquals(View.VISIBLE, seleccion.findViewById(R.id.contenedor_selec1).getVisibility());
			assertEquals(View.VISIBLE, seleccion.findViewById(R.id.contenedor_selec2).getVisibility());
		}
	}
}
