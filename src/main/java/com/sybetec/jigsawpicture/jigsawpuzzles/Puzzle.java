/*
 * Builds and runs one jigsaw game from a single image. onCreate reads settings from shared
 * preferences and intent extras, sizes a square board to the screen, loads the image, and cuts it
 * into num_piezas pieces. Styles 0, 2, 3 and 4 cut pieces by multiplying shaped masks over
 * sub-bitmaps; style 1 cuts plain squares. Each piece becomes an ImageView placed at its solved
 * position, then Mover and InicioFin scatter or arrange the pieces and handle dragging. A saved
 * game is read from the SQLite table Partidas by cargar before any cutting and restored by
 * cargar_ajuste0 after Mover exists; salvar writes it back when Back is pressed. Crono is stopped
 * on pause and stop and restarted on resume from timeWhenStopped.
 */
package com.sybetec.jigsawpicture.jigsawpuzzles;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import com.unity3d.ads.UnityAds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Puzzle extends Activity {

	/**
	 * Ad unit identifier given to the banner AdView that onCreate inserts at the top of
	 * mainLayout.
	 */
	String MY_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

	// UnityAds------------------------------------------------------------
	private void initUnityAds() {
		// Runs on every onStart, but the SDK is initialised only while it reports not initialised,
		// so returning to the activity does not initialise it again.
		if (!UnityAds.isInitialized())
			UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", null);
	}

	/**
	 * Called when the puzzle is finished; if no video is ready it only logs, and the end-of-game
	 * flow carries on without an ad.
	 */
	private void showUnityAds() {
		if (UnityAds.isReady())
			UnityAds.show(this, "video");
		else {
			Log.i("UnityAdsPuzzle", "UnityAds is not ready!");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		initUnityAds();
	}

	// UnityAds—END—---------------------------------------------------------

	static ImageView[] mThumbIds;
	/**
	 * Piece style 0 to 4, which picks the cutting branch in onCreate; read from preferences, then
	 * overwritten by cargar when a saved game is loaded.
	 */
	static int estilo_pieza;
	boolean esquina_3 = false;
	Bitmap[] mascaras;
	static int num_ajuste;
	/**
	 * Screen width in pixels; pix2 below is the screen height. Together they drive every size on
	 * the board.
	 */
	int pix;
	int pix2;
	RelativeLayout contenedor_piezas;
	RelativeLayout layout_puzzle;
	/**
	 * Width of each piece, indexed by piece number and copied from anchura for that piece's shape;
	 * the cutting loops read the entry of the previous piece to place the next one.
	 */
	static int[] anchura2;
	static int[] altura2;
	/**
	 * Top-left corner of each piece in its solved place. After the layout loop in onCreate,
	 * dimension_2 and dimension_1 are added, so the values are in container coordinates, the same
	 * ones salvar stores and cargar_ajuste0 compares against.
	 */
	static Point[] corXY;
	RelativeLayout layout_contenedor;
	Resources resources;
	/**
	 * Left margin that centres the board horizontally; dimension_1 is the top margin.
	 */
	static int dimension_2;
	static int dimension_1;
	Bitmap original;
	HorizontalScrollView scroll;
	Mover mover;
	long timeWhenStopped;
	Crono crono;
	/**
	 * Piece count, expected to be a perfect square, because r is its truncated square root and the
	 * row and column logic assumes r*r pieces.
	 */
	static int num_piezas;
	/**
	 * Screen width as a whole percentage of height, e.g. 1080x1920 gives 108000/1920 = 56.
	 */
	static int valor_porcentaje;
	/**
	 * Width of each mask shape. There are 14 slots; style 3 uses only the first 8.
	 */
	static int[] anchura;
	int[] altura;
	/**
	 * Comma-separated left positions of a saved game, in piece order; posiciones_y holds the top
	 * positions.
	 */
	String posiciones_x;
	String posiciones_y;
	/**
	 * Saved groups: each piece number padded to three digits, the numbers of one group joined
	 * together, and groups separated by commas.
	 */
	String pos_grupos;
	int num_grupos;
	/**
	 * Ids of pieces already in their solved place. Both touch listeners ignore pieces in this
	 * list.
	 */
	static ArrayList<Integer> colocadas;
	/**
	 * Holds each piece index once, in shuffled order. cargar_ajuste0 removes pieces that a saved
	 * game had already put on the board.
	 */
	static ArrayList<Integer> en_scroll;
	/**
	 * Pieces per side of the board.
	 */
	int r;
	/**
	 * Flags for the four corner pieces (indices 0, r-1, r*(r-1) and r*r-1), set from a saved game
	 * and passed to Mover.
	 */
	boolean esquina_0;
	boolean esquina_1;
	boolean esquina_2;
	/**
	 * Pixel overlap between neighbouring pieces, used as the step between them and passed to
	 * Mover. It is 0 for square pieces.
	 */
	int margen;
	/**
	 * Board size in pixels. It is reassigned by each style branch to the size that the pieces
	 * actually cover.
	 */
	int width;
	int height;
	static boolean terminado; // puzzle terminado
	static String nombre_imagen;
	static String nombre_imagen_corto;
	/**
	 * 1 when resuming a saved game, which triggers cargar and cargar_ajuste0.
	 */
	static int para_cargar;
	/**
	 * Image source: -1 is a drawable resource named by nombre_imagen, -2 is an image file ready to
	 * use, -3 scales the image and -4 crops it. cargarimagen_bitmap turns -3 and -4 into -2.
	 */
	static int estilo;
	/**
	 * 1 arranges the pieces with InicioFin.ordenar_fichas and drags them with drag_ordenar; any
	 * other value scatters them and uses drag_desordenar.
	 */
	static int num_ordenar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.puzzle1);

		pix = getResources().getDisplayMetrics().widthPixels;

		pix2 = getResources().getDisplayMetrics().heightPixels;

		SharedPreferences prefs = getSharedPreferences("MisPreferencias",
				Context.MODE_PRIVATE);

		num_ajuste = prefs.getInt("num_ajuste", 0);

		estilo_pieza = prefs.getInt("estilo_pieza", 0);

		num_piezas = prefs.getInt("num_piezas", 36);

		int num_ayuda = prefs.getInt("num_ayuda", 0);

		Bundle datos = this.getIntent().getExtras();
		// The launching intent must carry extras. getInt returns 0 when a key is missing, so
		// para_cargar defaults to a new game.
		para_cargar = datos.getInt("para_cargar");

		nombre_imagen = datos.getString("nombre_imagen");

		num_ordenar = prefs.getInt("num_ordenar", 1);

		estilo = datos.getInt("estilo", -1);

		// Sized from the preference value of num_piezas; cargar does not change num_piezas, so the
		// size stays valid after loading.
		corXY = new Point[num_piezas];

		terminado = false;

		// dimenciona los pixeles de todo
		r = (int) Math.sqrt(num_piezas);
		valor_porcentaje = (pix * 100) / pix2;
		int altura_maxima;
		int altura_banner = 0;
		// Starts hidden; it is handed to the ad listener below, and a tap on it opens
		// VentananaConfig.mas_juegos.
		ImageView baner_alternativo = (ImageView) findViewById(R.id.banerAlternativo);
		baner_alternativo.setVisibility(View.GONE);
		baner_alternativo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new VentananaConfig(Puzzle.this).mas_juegos();
			}
		});
		AdView adView = new AdView(this);
		adView.setAdUnitId(MY_AD_UNIT_ID);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdListener(new PuzzleClosure(this, baner_alternativo));
		((LinearLayout) findViewById(R.id.mainLayout)).addView(adView, 0);
		adView.loadAd(new AdRequest.Builder().build());

		// Keeps the last path segment, e.g. "a/b/c.jpg" gives "c.jpg". A name with no slash stays
		// whole. This short name is the key for saved games and records.
		String[] separated = nombre_imagen.split("/");
		nombre_imagen_corto = separated[separated.length - 1];// nombre de la
																// imagen sin
																// ruta

		// obtiene la imagen
		dimension_1 = (pix * 1) / 100;// borde
		resources = getResources();
		int porcentaje = 98;

		if (valor_porcentaje > 65 && estilo_pieza == 1) {// CONDICION vertical
															// para que quepa
															// en el scroll
			porcentaje = 94;

		}

		// Board side in pixels before fitting, e.g. 1080 * 98 / 100 = 1058.
		int disponible = pix * porcentaje / 100;

		// Height of one row, raised per style to allow for protruding tabs, e.g. 1058 / 6 = 176,
		// and style 0 adds 60% to give 281.
		altura_maxima = disponible / r;

		if (estilo_pieza == 0) {
			altura_maxima += altura_maxima * 60 / 100;
		} else if (estilo_pieza == 2) {
			altura_maxima += altura_maxima * 33 / 100;
		} else if (estilo_pieza == 3) {
			altura_maxima += altura_maxima * 50 / 100;
		} else if (estilo_pieza == 4) {
			altura_maxima += altura_maxima * 50 / 100;
		}

		// Space left below a square board. altura_maxima stays fixed, so the loop below only
		// shrinks the board, 1% of the width per pass, until one enlarged row fits in that space.
		// At 1080x1920 the space is 1920 - 1069 = 851, which is more than 291, so the loop ends at
		// once.
		int altura_restante = pix2 - (disponible + altura_banner + dimension_1);
		altura_maxima += dimension_1;// para que no quede ajustada en altura

		/**
		 * Reduce el ancho hasta que el puzzle quepa por altura en la pantalla
		 **/
		while (true) {

			if (altura_maxima < altura_restante) {
				break;
			}

			porcentaje = porcentaje - 1;// para no se salga de la pantalla
			disponible = pix * porcentaje / 100;

			altura_restante = pix2
					- (disponible + altura_banner + dimension_1);

		}

		// Rounds the side down to a multiple of r so all cells are equal, e.g. 1058 becomes 1056
		// for r = 6.
		disponible = disponible / r;
		disponible = disponible * r;
		width = disponible;// ancho de la imagen a recortar
		height = disponible;

		mThumbIds = new ImageView[num_piezas];

		// Must run before the image is loaded and cut, because it can replace estilo_pieza,
		// num_ajuste and num_ordenar with the saved values that the branches below use.
		if (para_cargar == 1) {
			cargar();
		}
		altura2 = new int[num_piezas];
		anchura2 = new int[num_piezas];
		anchura = new int[14];
		altura = new int[14];

		/**
		 * *************CARGAR LA IMAGEN A PUZZLE***ORIGINAL********
		 **/

		if (estilo == -1) {// puzzle de habitaciones y de recursos
			int id_imagen = getResources().getIdentifier(nombre_imagen, "drawable",
					getPackageName());
			original = BitmapFactory.decodeResource(resources, id_imagen); // Imagen
																		// original
		} else if (estilo == -2 && para_cargar == 0) {// puzzle de camara
			original = BitmapFactory.decodeFile(nombre_imagen);
			original = Bitmap.createScaledBitmap(original, width, width, true);
		} else if (estilo != -2) {// puzzles de recursos/galeria
			original = CrearBitmap.decodeFile(nombre_imagen, pix);
			cargarimagen_bitmap();

		}

		if ((estilo_pieza == 0)) {

			/**************** CREAR PIEZAS POR BITMAP ************/
			mascaras = new Bitmap[14];

			Bitmap scaleBitmap = null;
			Coordenadas coordenadas = new Coordenadas();

			// crear piezas por codigo a partir de las mascaras en blanco y
			// negro

			double re = (width / r) * 37.0F / 100.0F;// 37%
			re = Math.round(re); // Aquí se realiza la aproximación
			int p2 = (int) re;

			String id_name;

			// Boards wider than 8 pieces use a second mask set, chosen by the prefix of the mask
			// name.
			if (r > 8) {
				id_name = "pieza_0_p_";
			} else {// 4x4 6x6
				id_name = "pieza_0_";
			}

			for (int i = 0; i < anchura.length; i++) {

				mascaras[i] = CrearBitmap.bitmapMascara(this, i, id_name); // llena
																			// mascaras[]

			}

			// Height of a mask scaled to width cell + p2 with its aspect ratio kept, minus the
			// cell side. A square mask with a 176 px cell and p2 = 65 gives 241 - 176 = 65 for
			// pieza_mitad_y.
			float scale2x = (float) ((width / r) + p2) * mascaras[0]
					.getHeight() / mascaras[0].getWidth();
			scale2x = Math.round(scale2x); // Aquí se realiza la aproximación

			scale2x = scale2x - (width / r);

			int pieza_mitad_y = ((int) scale2x);

			for (int i = 0; i < anchura.length; i++) {

				Point point = Medidas.getAnchura(i, width / r, p2, r, pieza_mitad_y);

				scaleBitmap = Bitmap.createScaledBitmap(mascaras[i],
						point.x, point.y, true);
				mascaras[i] = scaleBitmap;

				anchura[i] = point.x;// ORIGINAL
				altura[i] = point.y;

			}

			// Neighbouring pieces overlap by the tab width plus the vertical tab size, e.g. 65 +
			// 65 = 130.
			double pixel_sap = (float) p2 + pieza_mitad_y;
			margen = (int) pixel_sap;

			/*
			 * El tamaño total de width para que salga entero en todas no es
			 * width,es mas bien un poco mas porque depende del *r,vamos a
			 * calcularlo
			 */
			width = Medidas.getAnchoTotal(r) - (margen * (r - 1)); // ancho_total_con_margen_entre_piezas

			disponible = width;
			height = disponible;

			int fi = 0;

			original = Bitmap.createScaledBitmap(original, width, height, true);

			// fi counts the column. When it is 0, or reaches r after the last column, the else
			// branch starts a new row at x = 0. Otherwise x is derived from the previous piece's
			// width and x. With r = 6, j = 6 finds fi = 6 and wraps.
			for (int j = 0; j < num_piezas; j++) {

				int forma = coordenadas.getPieza(0, num_piezas, j);

				Bitmap parte = Bitmap.createBitmap(anchura[forma], altura[forma],
						Bitmap.Config.ARGB_8888);

				Canvas tempCanvas = new Canvas(parte);
				corXY[j] = new Point(0, 0);

				if ((fi <= (r - 1)) && (fi != 0)) {

					corXY[j].x = coordenadas.coordenadas_x(margen,
							anchura2[j - 1], corXY[j - 1].x);
					fi++;

				} else {
					fi = 0;

					corXY[j].x = 0;

					fi++;

				}

				// Pieces in the first row start at y = 0; every other row takes its y from the
				// piece directly above, at index j - r.
				if (j < r) {
					corXY[j].y = 0;
				} else {
					corXY[j].y = coordenadas.coordenadas_y(margen, fi,
							altura2[j - r], corXY[j - r].y);
				}

				// The position plus the shape size must stay inside original, or createBitmap
				// throws. That is why original was rescaled to the computed board size.
				Bitmap partes = Bitmap.createBitmap(original, corXY[j].x,
						corXY[j].y, anchura[forma], altura[forma]);

				altura2[j] = altura[forma];
				anchura2[j] = anchura[forma];

				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

				// MULTIPLY gives alpha Sa*Da and colour Sc*Dc, so transparent parts of the mask
				// clear the image and opaque white parts keep it. The mask outline becomes the
				// piece outline.
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

				// cortar las piezas mascaras
				tempCanvas.drawBitmap(partes, 0, 0, null);
				tempCanvas.drawBitmap(mascaras[forma], 0, 0, paint);

				mThumbIds[j] = new ImageView(this);
				mThumbIds[j].setImageBitmap(parte);
				// The shape index is stored on the view for later use.
				mThumbIds[j].setTag(forma);

			}
			if (scaleBitmap != null)
				scaleBitmap.recycle();

		}

		else if (estilo_pieza == 1) {// rectangular

			// Square pieces do not overlap. disponible becomes the cell side, and column wraps to
			// a new row after r pieces, e.g. piece 7 with r = 6 sits at (176, 176).
			margen = 0;
			original = Bitmap.createScaledBitmap(original, width, height, true);
			disponible = disponible / r;

			int y = 0;
			int columna = 0;

			CrearBitmap crearBitmap = new CrearBitmap(this);

			for (int q = 0; q < num_piezas; q++) {

				if (columna > (r - 1)) {

					columna = 0;
					y = y + disponible;
				}
				int x = (columna) * disponible;

				mThumbIds[q] = new ImageView(this);

				mThumbIds[q].setImageBitmap(crearBitmap.getBitmap(original, x,
						y, disponible, q, num_piezas)); // crear todas las
														// fichas de seleccion

				corXY[q] = new Point(x, y); // guarda las coordenadas

				columna++;
				altura2[q] = disponible;
				anchura2[q] = disponible;

			}
			width = disponible * r;// width de todos las piezas

		} else if (estilo_pieza == 2) {// huellas

			mascaras = new Bitmap[14];

			Bitmap scaleBitmap = null;

			// Tab sizes for this style: a 176 px side gives round(228.8) = 229, so p1 = 229 - 176
			// = 53, and 5% gives round(8.8) = 9 for p2.
			int lado = width / r;

			double lado_con_saliente = lado * 130.0F / 100.0F;

			int p1 = (int) Math.round(lado_con_saliente); // Aquí se realiza la aproximación

			double pixel_sap = (float) (lado) * 5 / 100;
			pixel_sap = Math.round(pixel_sap); // Aquí se realiza la
												// aproximación
			int p2 = (int) pixel_sap;
			int separador = p2;

			p1 = p1 - (width / r);

			String id_name;

			if (r > 8) {
				id_name = "pieza_2_50_";
			} else {// 4x4 6x6
				id_name = "pieza_2_100_";
			}

			for (int i = 0; i < anchura.length; i++) {

				mascaras[i] = CrearBitmap.bitmapMascara_2(this, i, id_name); // llena
																				// mascaras[]

				Point point = Medidas.getAnchura_2(i, p2, width / r, p1);

				scaleBitmap = Bitmap.createScaledBitmap(mascaras[i],
						point.x, point.y, true);
				mascaras[i] = scaleBitmap;

				anchura[i] = point.x;// ORIGINAL
				altura[i] = point.y;
			}

			Coordenadas coordenadas = new Coordenadas();

			// Horizontal and vertical steps are both p1 + p2 here, because separador equals p2,
			// e.g. 62 for a 176 px side.
			margen = p1 + p2;
			int height_margen = p1 + separador;

			/*
			 * El tamaño total de width para que salga entero en todas no es
			 * width,es mas bien un poco mas porque depende del *r,vamos a
			 * calcularlo
			 */
			width = Medidas.getAnchoTotal(r) - (margen * (r - 1));

			height = Medidas.getAnchoTotal(r) - (height_margen * (r - 1));

			int fi = 0;

			original = Bitmap.createScaledBitmap(original, width, height, true);

			for (int j = 0; j < num_piezas; j++) {
				corXY[j] = new Point(0, 0);

				int forma = coordenadas.getPieza(2, num_piezas, j);
				Bitmap parte = Bitmap.createBitmap(anchura[forma], altura[forma],
						Bitmap.Config.ARGB_8888);

				Canvas tempCanvas = new Canvas(parte);

				if ((fi <= (r - 1)) && (fi != 0)) {

					corXY[j].x = coordenadas.coordenadas_x(margen,
							anchura2[j - 1], corXY[j - 1].x);
					fi++;

				} else {

					fi = 0;

					corXY[j].x = 0;

					fi++;

				}

				if (j < r) {
					corXY[j].y = 0;
				} else {
					corXY[j].y = coordenadas.coordenadas_y(height_margen, fi,
							altura2[j - r], corXY[j - r].y);
				}

				Bitmap partes = Bitmap.createBitmap(original, corXY[j].x,
						corXY[j].y, anchura[forma], altura[forma]);

				altura2[j] = altura[forma];
				anchura2[j] = anchura[forma];

				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

				// cortar las piezas mascaras
				tempCanvas.drawBitmap(partes, 0, 0, null);
				tempCanvas.drawBitmap(mascaras[forma], 0, 0, paint);

				mThumbIds[j] = new ImageView(this);
				mThumbIds[j].setImageBitmap(parte);
				mThumbIds[j].setTag(forma);

			}
			if (scaleBitmap != null)
				scaleBitmap.recycle();

		}

		else if (estilo_pieza == 3) {// pelotas

			mascaras = new Bitmap[8];

			Bitmap scaleBitmap = null;

			Coordenadas coordenadas = new Coordenadas();

			// ancho multiplo de r*2
			width = (width / (r * 2)) * (r * 2);
			int t = width / (r * 2);
			height = width;

			for (int i = 0; i < 8; i++) {

				mascaras[i] = CrearBitmap.bitmapMascara_3(this, i); // llena
																	// mascaras[]

				Point point = Medidas.getAnchura_3(i, t);

				scaleBitmap = Bitmap.createScaledBitmap(mascaras[i],
						point.x, point.y, true);
				mascaras[i] = scaleBitmap;

				anchura[i] = point.x;// ORIGINAL-----------
				altura[i] = point.y;

			}

			margen = t;

			int fi = 0;

			original = Bitmap.createScaledBitmap(original, width, height, true);

			for (int j = 0; j < num_piezas; j++) {
				corXY[j] = new Point(0, 0);

				int forma = coordenadas.getPieza(3, num_piezas, j);

				Bitmap parte = Bitmap.createBitmap(anchura[forma], altura[forma],
						Bitmap.Config.ARGB_8888);

				Canvas tempCanvas = new Canvas(parte);

				if ((fi <= (r - 1)) && (fi != 0)) {

					corXY[j].x = coordenadas.coordenadas_x_3(t,
							anchura2[j - 1], corXY[j - 1].x, forma);
					fi++;

				} else {

					fi = 0;

					corXY[j].x = 0;

					fi++;

				}

				if (j < r) {
					corXY[j].y = 0;
				} else {
					corXY[j].y = coordenadas.coordenadas_y_3(t, altura2[j - r],
							corXY[j - r].y, forma);
				}

				Bitmap partes = Bitmap.createBitmap(original, corXY[j].x,
						corXY[j].y, anchura[forma], altura[forma]);

				altura2[j] = altura[forma];
				anchura2[j] = anchura[forma];

				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

				// cortar las piezas mascaras
				tempCanvas.drawBitmap(partes, 0, 0, null);
				tempCanvas.drawBitmap(mascaras[forma], 0, 0, paint);

				mThumbIds[j] = new ImageView(this);
				mThumbIds[j].setImageBitmap(parte);
				mThumbIds[j].setTag(forma);

			}
			if (scaleBitmap != null)
				scaleBitmap.recycle();

		}
		else if (estilo_pieza == 4) {// escalera

			mascaras = new Bitmap[14];

			Bitmap scaleBitmap = null;

			Coordenadas coordenadas = new Coordenadas();

			for (int i = 0; i < 14; i++)

			{

				mascaras[i] = CrearBitmap.bitmapMascara_4(this, i, r); // llena
				// mascaras[]

			}

			// Step count across the board, e.g. r = 6 gives 12 + 7 + 8 - 5 = 22 and r = 4 gives 6
			// + 7 + 4 - 3 = 14. The side is rounded down to a multiple of it, e.g. 1056 / 22 = 48
			// per step.
			int suma_num = (r - 2) / 2 * 6 + 7 + ((r - 2) / 2 * 4) - (r - 1);
			int mas = (width / (suma_num)) * (suma_num);

			int mas_por_pieza = mas / (suma_num);

			margen = mas_por_pieza;
			width = mas;
			height = width;

			for (int i = 0; i < 14; i++)

			{
				Point point = Medidas.getAnchura_4(i, mas_por_pieza, r);
				scaleBitmap = Bitmap.createScaledBitmap(mascaras[i],
						point.x, point.y, true);
				mascaras[i] = scaleBitmap;

				anchura[i] = point.x;// ORIGINAL
				altura[i] = point.y;

			}

			original = Bitmap.createScaledBitmap(original, width, height, true);

			int fi = 0;

			for (int j = 0; j < num_piezas; j++) {

				int forma = coordenadas.getPieza(4, num_piezas, j);
				Bitmap parte = Bitmap.createBitmap(anchura[forma], altura[forma],
						Bitmap.Config.ARGB_8888);

				Canvas tempCanvas = new Canvas(parte);
				corXY[j] = new Point(0, 0);

				if ((fi <= (r - 1)) && (fi != 0)) {

					corXY[j].x = coordenadas.coordenadas_x(margen,
							anchura2[j - 1], corXY[j - 1].x);
					fi++;

				} else {
					fi = 0;

					corXY[j].x = 0;

					fi++;

				}

				if (j < r) {
					corXY[j].y = 0;
				} else {
					corXY[j].y = coordenadas.coordenadas_y(margen, fi,
							altura2[j - r], corXY[j - r].y);
				}

				Bitmap partes = Bitmap.createBitmap(original, corXY[j].x,
						corXY[j].y, anchura[forma], altura[forma]);
				altura2[j] = altura[forma];
				anchura2[j] = anchura[forma];

				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

				// cortar las piezas mascaras
				tempCanvas.drawBitmap(partes, 0, 0, null);
				tempCanvas.drawBitmap(mascaras[forma], 0, 0, paint);

				mThumbIds[j] = new ImageView(this);
				mThumbIds[j].setImageBitmap(parte);
				mThumbIds[j].setTag(forma);

			}
			if (scaleBitmap != null)
				scaleBitmap.recycle();
		}

		// liberar los bitmaps ya usados
		if (original != null)
			original.recycle();
		// Square pieces never fill mascaras, so only the mask styles free their masks. Each mask
		// piece was drawn into its own new bitmap before this point.
		if (estilo_pieza != 1)
			for (int q = 0; q < mascaras.length; q++) {
				if (mascaras[q] != null)
					mascaras[q].recycle();
			}

		// Centres the board, e.g. (1080 - 1056) / 2 = 12. On screens narrower than 65% of their
		// height, the top margin is set equal to it.
		dimension_2 = (pix - width) / 2;// para centrar el puzzle

		if (valor_porcentaje < 65) {
			dimension_1 = dimension_2;
		}

		scroll = (HorizontalScrollView) findViewById(R.id.scrollPiezas);

		// Records on ACTION_DOWN whether the gesture began above y = height and keeps that answer
		// for the rest of the gesture. Consuming those gestures stops the strip from scrolling, so
		// only touches starting lower scroll it.
		if (num_ordenar == 1)
			scroll.setOnTouchListener(new View.OnTouchListener() {

				boolean es_touch;

				public boolean onTouch(View v, MotionEvent event) {
					boolean mueve = true;

					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:

						int eventY = (int) event.getY();

						if (eventY < height)
							es_touch = true;
						else
							es_touch = false;

						break;

					}

					if (!es_touch)
						mueve = false;

					return mueve;
				}
			});

		scroll.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		contenedor_piezas = (RelativeLayout) findViewById(R.id.contenedorPiezas);

		layout_contenedor = (RelativeLayout) findViewById(R.id.layoutContenedor);

		RelativeLayout.LayoutParams p_layout_contenedor = new RelativeLayout.LayoutParams(
				width, height);

		p_layout_contenedor.topMargin = dimension_1;
		p_layout_contenedor.leftMargin = dimension_2;
		layout_contenedor.setLayoutParams(p_layout_contenedor);

		RelativeLayout.LayoutParams p_layout_puzzle = new RelativeLayout.LayoutParams(
				pix, ViewGroup.LayoutParams.WRAP_CONTENT);

		layout_puzzle = (RelativeLayout) findViewById(R.id.layoutPuzzle);
		layout_puzzle.setLayoutParams(p_layout_puzzle);

		// The view id is set to the piece index, because colocadas, salvar and cargar_ajuste0 all
		// identify pieces by view id.
		for (int i = 0; i < num_piezas; i++) {

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			corXY[i].x = corXY[i].x + dimension_2;

			corXY[i].y = corXY[i].y + dimension_1;

			params.leftMargin = corXY[i].x;
			params.topMargin = corXY[i].y;

			contenedor_piezas.addView(mThumbIds[i], params);
			mThumbIds[i].setId(i);

		}

		colocadas = new ArrayList<Integer>();
		en_scroll = new ArrayList<Integer>();

		// Height left below the board, which InicioFin uses to lay out the pieces that are not
		// placed.
		int al_scroll = pix2 - (height + dimension_1 + altura_banner);// altura
																		// disponible
																		// debajo
																		// del
																		// puzzle
		if (para_cargar == 1) {// partida guardada

			// Mover must exist before cargar_ajuste0, which fills its groups from the saved
			// string. For this reason crear_grupos is not called here.
			mover = new Mover(this, altura_banner, width, height, margen);

			// After this loop en_scroll holds every piece index once, in random order.
			for (int i = 0; i < corXY.length; i++) {

				en_scroll.add(i);
				Collections.shuffle(en_scroll);

			}

			cargar_ajuste0();// cargar posiciones

			if (num_ordenar == 1)
				InicioFin.ordenar_fichas(this, r, al_scroll, height, pix);// cargar
																			// orden
																			// puzzle

		} else {
			mover = new Mover(this, altura_banner, width, height, margen);
			/**
			 * CREAR GRUPOS**
			 */
			for (int i = 0; i < num_piezas; i++) {
				mover.crear_grupos(i);

			}

			for (int i = 0; i < corXY.length; i++) {

				en_scroll.add(i);
				Collections.shuffle(en_scroll);

			}

			if (num_ordenar == 1) {
				InicioFin.ordenar_fichas(this, r, al_scroll, height, pix);

			} else {

				// Scattered mode: pieces are spread below the board, taken in en_scroll order with
				// each one's own height. The relleno view is then placed at r*300 px plus the x of
				// the last top-row piece, e.g. 1800 + x for r = 6.
				int marg = (height) + dimension_1;
				for (int i = 0; i < num_piezas; i++) {
					InicioFin.esparcir_ficha(i, marg, al_scroll,
							altura2[en_scroll.get(i)], r);
				}

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						40, 100);

				params.leftMargin = ((r) * 100 * 3) + corXY[r - 1].x;
				params.topMargin = (height) + dimension_1;

				ImageView img_relleno = (ImageView) findViewById(R.id.relleno);

				img_relleno.setLayoutParams(params);

			}

		}

		Acciones.fondo_imagen(this, num_ayuda, width, height); // crear un fondo
																// detras de la
																// imagen
																// finalizada
		crono = new Crono();

		// boton menu-----------------------------------------------------

		int num_color_fondo = prefs.getInt("num_color_fondo", -2);

		// Square button 8% of the screen width, placed 2% of the width below the board and 2% from
		// the left edge.
		RelativeLayout.LayoutParams p_button_config = new RelativeLayout.LayoutParams(
				pix * 8 / 100, pix * 8 / 100);
		p_button_config.topMargin = pix * 2 / 100 + height
				+ dimension_1;

		p_button_config.leftMargin = pix * 2 / 100;

		final ImageView boton_config = (ImageView) findViewById(R.id.botonConfig);

		boton_config.setLayoutParams(p_button_config);

		// -2, the default, and 0 pick gradient backgrounds; any other value becomes a colour from
		// Acciones.colorFondo_alfa.
		if (num_color_fondo == -2)
			boton_config.setBackgroundResource(R.drawable.degra_copa_final_claro);
		else if (num_color_fondo == 0)
			boton_config.setBackgroundResource(R.drawable.degra_copa_final);
		else {
			int h = Acciones.colorFondo_alfa(this, num_color_fondo);

			boton_config.setBackgroundColor(h);
		}

		Acciones.color_adview(this, num_color_fondo);

		boton_config.setSoundEffectsEnabled(false);

		boton_config.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A 22 px sideways nudge over 150 ms gives feedback before the menu opens. A
				// finished puzzle gets the reset menu instead.
				TranslateAnimation trasX = new TranslateAnimation(0, 22, 0, 0);

				trasX.setDuration(150);
				trasX.setInterpolator(new LinearInterpolator());
				boton_config.startAnimation(trasX);
				VentananaConfig ventana_config = new VentananaConfig(
						Puzzle.this);

				if (!terminado)
					ventana_config.creaConfig(width, height);
				else
					ventana_config.creaConfig_reset();

			}
		});

		// Touch listeners are attached after 500 ms in arranged mode and 2000 ms in scattered
		// mode. The null check skips this if limpiar_variables has already cleared the pieces.
		int demora = 0;

		if (num_ordenar == 1)
			demora = 500;
		else
			demora = 2000;

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mThumbIds != null)
					crear_onTouch();

			}
		}, demora);

	}// ON_CREATE

	/**
	 * Attaches one listener per piece, matching the mode chosen by num_ordenar.
	 */
	public void crear_onTouch() {
		for (int i = 0; i < num_piezas; i++) {
			if (num_ordenar == 1) {
				onTouch1(mThumbIds[i], i);

			} else {
				onTouch2(mThumbIds[i], i);

			}
		}

	}

	/**
	 * Placed pieces return false, so their events are not consumed. All other pieces forward the
	 * event to Mover and consume it. After limpiar_variables sets colocadas to null, nothing is
	 * forwarded.
	 */
	private void onTouch1(final View v, int i) {
		v.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				boolean mueve = false;
				if (colocadas != null) {
					if (colocadas.contains(v.getId())) {

						mueve = false;
					} else {
						mueve = true;
						mover.drag_ordenar(event, v);

					}
				}

				return mueve;
			}
		});

	}

	/**
	 * Same rule as onTouch1, but dragging goes through drag_desordenar for scattered mode.
	 */
	private void onTouch2(final View v, int i) {
		v.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				boolean mueve = false;
				if (colocadas != null) {
					if (colocadas.contains(v.getId())) {

						mueve = false;
					} else {
						mueve = true;
						mover.drag_desordenar(event, v);

					}
				}

				return mueve;
			}
		});
	}

	/**
	 * Runs while width already holds the fitted board side. A camera image is re-read from its
	 * file as a width-by-width square before the database is read.
	 */
	public void cargar() {

		if (estilo == -2) {// puzzle de camara

			original = BitmapFactory.decodeFile(nombre_imagen);
			original = Bitmap.createScaledBitmap(original, width, width, true);
		}

		// Creamos el acceso a la base de datos.
		UsuariosSQLiteHelper usdbh = new UsuariosSQLiteHelper(this,
				"DBPuntuacion", null, 1);

		final SQLiteDatabase db = usdbh.getWritableDatabase();// Abrimos la base
																// de datos en
																// modo
																// escritura

		if (db != null) {

			String[] campos = new String[] { "estilo", "ajuste", "ordenar",
					"posicion_x", "posicion_y", "grupos", "pos_grupos",
					"tiempo" };
			// The key is the short name plus the piece count, e.g. "img_003.smg_36". If several
			// rows match, the loop leaves the values of the last one.
			String[] ck = new String[] { nombre_imagen_corto + "_" + num_piezas };
			final Cursor c = db.query("Partidas", campos, "nombre=?", ck, null,
					null, null);

			// Nos aseguramos de que existe al menos un registro
			if (c.moveToFirst()) {
				// Recorremos el cursor hasta que no haya mas registros
				do {
					estilo_pieza = c.getInt(0);
					num_ajuste = c.getInt(1);
					num_ordenar = c.getInt(2);
					posiciones_x = c.getString(3);// "posicion_x"
					posiciones_y = c.getString(4);// "posicion_y"
					num_grupos = c.getInt(5);
					pos_grupos = c.getString(6);// "pos_grupos"
					// The restored time feeds crono.cronometro_reStar in onResume, so a resumed
					// game continues its clock.
					timeWhenStopped = c.getLong(7);

				} while (c.moveToNext());
			}
			c.close();
			db.close();
		}

	}

	/**
	 * Saves under nombre plus "_" plus the piece count. Left and top positions are written in
	 * piece order, each followed by a comma, e.g. "12,140,", and groups are written in the format
	 * cargar_ajuste0 reads.
	 */
	public void salvar(String nombre, String nombre_string) {
		int est = estilo_pieza;

		int i, j, k;

		List<List<Integer>> grupos = mover.getGrupo();

		StringBuilder positionsX = new StringBuilder();
		StringBuilder positionsY = new StringBuilder();
		StringBuilder positionsG = new StringBuilder();

		for (j = 0; j < num_piezas; j++) {

			// getLeft and getTop give the laid-out view position, which matches the margins
			// cargar_ajuste0 restores.
			positionsX.append(mThumbIds[j].getLeft());
			positionsX.append(",");

		}

		String cadenaX = positionsX.toString();
		positionsX.delete(0, num_piezas - 1);

		for (j = 0; j < num_piezas; j++) {
			positionsY.append(mThumbIds[j].getTop());
			positionsY.append(",");

		}

		String cadenaY = positionsY.toString();

		for (i = 0; i < grupos.size(); i++) {

			Integer[] entero = new Integer[grupos.get(i).size()];

			Integer enteros[] = grupos.get(i).toArray(entero);

			// cada pieza del grupo con tres digitos
			for (k = 0; k < enteros.length; k++) {

				// Pads to three digits so the loader can cut fixed-width numbers, e.g. 7 becomes
				// "007" and 42 becomes "042".
				if (enteros[k] < 10) {
					positionsG.append("00" + enteros[k]);

				} else if (enteros[k] > 9 && enteros[k] < 100) {
					positionsG.append("0" + enteros[k]);
				} else
					positionsG.append(enteros[k]);

			}

			positionsG.append(",");

		}

		String cadenaG = positionsG.toString();

		// Creamos el acceso a la base de datos.
		UsuariosSQLiteHelper usdbh = new UsuariosSQLiteHelper(this,
				"DBPuntuacion", null, 1);

		final SQLiteDatabase db = usdbh.getWritableDatabase();// Abrimos la base
																// de datos en
																// modo
																// escritura
		if (db != null) {

			// A resumed game replaces its old row. A new game only inserts.
			if (para_cargar == 1) {
				db.delete("Partidas", "nombre=?",
						new String[] { nombre + "_" + num_piezas });
			}

			db.execSQL("INSERT INTO Partidas (estilo, ajuste, ordenar , nombre , posicion_x , posicion_y , grupos , pos_grupos , tiempo) "
					+ "VALUES (?,?,?,?,?,?,?,?,?)",
					new Object[] { est, num_ajuste, num_ordenar,
							nombre + "_" + num_piezas, cadenaX, cadenaY,
							grupos.size(), cadenaG, timeWhenStopped });

			db.close();// Cerramos la base de datos
		}

		// SharedPreferences: marca la partida como guardada
		SharedPreferences preferencias = getSharedPreferences(nombre_string,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = preferencias.edit();
		// Flags the game as saved under the same key in the preference file named by
		// nombre_string. commit writes synchronously.
		editor.putInt(nombre + "_" + num_piezas, 1);

		editor.commit();

	}

	public void cargar_ajuste0() {

		ArrayList<Integer> grupo = new ArrayList<Integer>();
		List<List<Integer>> grupos = mover.getGrupo();
		// Brackets are stripped before splitting. Tokens longer than three characters are cut into
		// three-digit numbers, e.g. "003012105" gives 3, 12 and 105. Shorter tokens such as "005"
		// are parsed as a single piece, 5.
		String[] grupos_guardados = pos_grupos.replaceAll("\\[", "").replaceAll("\\]", "")
				.split(",");

		for (int n = 0; n < grupos_guardados.length; n++) {// Grupos

			if (grupos_guardados[n].length() > 3) {

				grupo = new ArrayList<Integer>();
				int i;

				int k = grupos_guardados[n].length() / 3;

				for (i = 0; i < k; i++) {
					String numero1 = String
							.valueOf(grupos_guardados[n].charAt(i + i + i));
					String numero2 = String.valueOf(grupos_guardados[n]
							.charAt(i + i + i + 1));
					String numero3 = String.valueOf(grupos_guardados[n]
							.charAt(i + i + i + 2));

					String numero = numero1 + numero2 + numero3;

					grupo.add(Integer.parseInt(numero));

				}

				grupos.add(grupo);

			} else {
				ArrayList<Integer> grupo_de_una = new ArrayList<Integer>();

				grupo_de_una.add(Integer.parseInt(grupos_guardados[n]));

				grupos.add(grupo_de_una);

			}

		}

		String[] valores_x = posiciones_x.replaceAll("\\[", "").replaceAll("\\]", "")
				.split(",");

		String[] valores_y = posiciones_y.replaceAll("\\[", "").replaceAll("\\]", "")
				.split(",");

		// Each piece gets its saved margins. A top margin above height means the piece was on the
		// board, so it moves from the scroll container into layout_puzzle and leaves en_scroll.
		// The Integer cast makes remove drop the value i, not the element at index i.
		for (int i = 0; i < valores_x.length; i++) {

			try {
				RelativeLayout.LayoutParams p_puzzle2 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);

				p_puzzle2.leftMargin = Integer.parseInt(valores_x[i]);
				p_puzzle2.topMargin = Integer.parseInt(valores_y[i]);
				mThumbIds[i].setLayoutParams(p_puzzle2);

				// comprobar si aun sigue dentro del puzzle, si no moverlo
				if (p_puzzle2.topMargin < height) {
					contenedor_piezas.removeView(mThumbIds[i]);
					layout_puzzle.addView(mThumbIds[i]);
					en_scroll.remove((Integer) (i));
				}
				// comprobar las piezas que deberian de estar colocadas,y ponerlo
				// en un array para que estas no se repitan en el onTouch
				if (p_puzzle2.leftMargin == corXY[i].x
						&& p_puzzle2.topMargin == corXY[i].y) {

					colocadas.add(i);
					if (i == 0) {
						esquina_0 = true;
					}
					if (i == r - 1) {
						esquina_1 = true;
					}
					if (i == r * (r - 1)) {
						esquina_2 = true;
					}

					if (i == (r * r) - 1) {
						esquina_3 = true;
					}
				}

			} catch (NumberFormatException nfe) {
			}

		}

		mover.setGrupo(grupos);
		mover.setEsquina(esquina_0, esquina_1, esquina_2, esquina_3);

	}

	public void cargarimagen_bitmap() {

		// If EXIF cannot be read, the image is treated as upright. The orientations 90, 180 and
		// 270 are undone by rotating.
		if (estilo != -2) {

			ExifInterface ei = null;// para contralar orientacion
			try {
				ei = new ExifInterface(nombre_imagen);
			} catch (IOException e) {
				e.printStackTrace();
			}

			int orientation = ei == null ? ExifInterface.ORIENTATION_NORMAL
					: ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {

			case ExifInterface.ORIENTATION_ROTATE_90:

				original = rotar_bitmap(original, 90);

				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				original = rotar_bitmap(original, 180);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				original = rotar_bitmap(original, 270);
				break;
			case ExifInterface.ORIENTATION_NORMAL:
				break;
			}

			int p_x, p_y, alto, ancho, ancho_recuadro, aux_p_x, aux_p_y;// izquierda
																		// del
																		// recuadro,parte
																		// superior
																		// del
																		// recuadro,
																		// altura
																		// y
																		// ancho
																		// de
																		// la
																		// vista,
																		// lado
																		// del
																		// recuadro

			Bundle datos = this.getIntent().getExtras();
			p_x = datos.getInt("p_x", 0);
			p_y = datos.getInt("p_y", 0);
			alto = datos.getInt("alto", 0);
			ancho = datos.getInt("ancho", 0);
			ancho_recuadro = datos.getInt("ancho_recuadro", 0);

			if (estilo == -3) {// escalar
				original = Bitmap.createScaledBitmap(original, width, width,
						true);
			} else if (estilo == -4) {// recortar

				// Converts the crop box from view pixels to bitmap pixels, e.g. a 2000 px bitmap
				// shown 1000 px wide turns p_x 100 into 200 and a 500 px box into 1000.
				p_x = (original.getWidth() * p_x) / ancho;
				p_y = (original.getHeight() * p_y) / alto;

				ancho_recuadro = ((original.getWidth() * ancho_recuadro) / ancho);

				// Shrinks the box by any overflow, e.g. p_x 1200 with a 1000 px box on a 2000 px
				// bitmap overflows by 200, so the box becomes 800. The vertical check then applies
				// the same rule to the possibly smaller box.
				if ((p_x + ancho_recuadro) > original.getWidth()) {
					aux_p_x = p_x + ancho_recuadro;
					aux_p_x = aux_p_x - original.getWidth();
					ancho_recuadro = ancho_recuadro - aux_p_x;

				}

				if ((p_y + ancho_recuadro) > original.getHeight()) {
					aux_p_y = p_y + ancho_recuadro;
					aux_p_y = aux_p_y - original.getHeight();
					ancho_recuadro = ancho_recuadro - aux_p_y;
				}

				original = Bitmap.createBitmap(original, p_x, p_y,
						ancho_recuadro, ancho_recuadro);
				original = Bitmap.createScaledBitmap(original, width, width,
						true);

			}

			Cargar cargar = new Cargar(this);

			// contador nombre imagen-----guarda el contador y mira el nombre a
			// guardar
			SharedPreferences prefs = getSharedPreferences("MisPreferencias",
					Context.MODE_PRIVATE);

			// Each prepared image gets a new name from a counter kept in preferences, e.g. 12
			// gives "img_0012.smg", and the counter is advanced at once.
			int num_nombre = prefs.getInt("num_nombre", 1);

			nombre_imagen_corto = "img_00" + String.valueOf(num_nombre) + ".smg";

			prefs.edit().putInt("num_nombre", num_nombre + 1).commit();//guarda el contador para el nombre de la imagen por defecto

			// guardar imagen tamaño modificado
			cargar.guardar(nombre_imagen_corto, original);

			// ruta y nombre del archivo con la imagen modificada
			String file_path = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/ajpk-tmp/" + nombre_imagen_corto;

			// From here the game points at the saved copy with estilo -2, so later saves, loads
			// and records use that file.
			nombre_imagen = file_path;

			estilo = -2;
		}
	}

	public void botones_final() {
		showUnityAds();

		int n = 0;
		int tiempo;
		Cargar cargar = new Cargar(this);
		timeWhenStopped = crono.cronometro_stop(this);
		// Converts the stop value to seconds with its sign flipped, e.g. -83000 becomes 83.
		timeWhenStopped = (timeWhenStopped / 1000) * -1;
		String time = crono.conversion_tiempo(timeWhenStopped);

		// editar base de datos (guarda puntuaciones)
		tiempo = cargar.editar_fin(nombre_imagen_corto, estilo, estilo_pieza,
				para_cargar, String.valueOf(num_piezas), timeWhenStopped);

		// editar_fin returns the stored time to beat. A value of 0 means there is no record, so no
		// record time is shown.
		if (timeWhenStopped < tiempo)
			n = 1;// nuevo record

		String time_record = crono.conversion_tiempo(tiempo);

		if (tiempo == 0)
			time_record = null;

		final RelativeLayout l_1 = (RelativeLayout) findViewById(R.id.layout1);

		l_1.removeAllViews();

		/********* limpiar variables********/
		limpiar_variables();

		VentanaSeleccion ventana_seleccion = new VentanaSeleccion();

		ventana_seleccion.ventana_final(this, this, pix, pix2, height, time,
				time_record, n);

		l_1.setBackgroundColor(Color.TRANSPARENT);

	}

	/**
	 * Returns a new bitmap rotated about the origin; createBitmap with the matrix sizes the result
	 * to fit the rotation. The source is left as it is.
	 */
	public Bitmap rotar_bitmap(Bitmap source, float angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
				source.getHeight(), matrix, true);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// Detaches the background drawables and removes the child views of the whole layout tree,
		// then asks for a garbage collection.
		unbindDrawables(findViewById(R.id.layout1));
		System.gc();

	}

	private void unbindDrawables(View view) {

		// Clearing the callback stops the drawable from holding a reference back to its view.
		if (view.getBackground() != null) {

			view.getBackground().setCallback(null);

		}

		if (view instanceof ViewGroup) {

			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

				unbindDrawables(((ViewGroup) view).getChildAt(i));

			}

			// The catch covers view groups that reject removeAllViews, such as adapter views; the
			// recursion into their children has already run.
			try {
				((ViewGroup) view).removeAllViews();
			} catch (Exception e) {
				return;
			}

		}

	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
		switch (keycode) {

		case KeyEvent.KEYCODE_MENU:
			// Acts only on the first key-down, not on auto-repeat. It opens the in-game menu, or
			// the reset menu once the puzzle is finished, and consumes the key.
			if (e.getRepeatCount() == 0 && e.getAction() == KeyEvent.ACTION_DOWN) {

				VentananaConfig ventana_config = new VentananaConfig(this);

				if (!terminado)
					ventana_config.creaConfig(width, height);
				else
					ventana_config.creaConfig_reset();

				return true;

			}
			break;

		case KeyEvent.KEYCODE_BACK:
			// Saves and leaves, then still passes the key on to super.onKeyDown.
			backPresionado();

			break;

		}

		return super.onKeyDown(keycode, e);

	}

	public void backPresionado() {

		Intent paso;

		// An unfinished non-resource game is saved under its short name in "fotos_media". An
		// unfinished resource game is saved under its full resource name in "puzzles_media".
		// Finished games are not saved. Every branch returns to Seleccion.
		if (estilo != -1 && !terminado) {// !finalizado
			timeWhenStopped = crono.cronometro_stop(this);// para que pare el
															// crono
			salvar(nombre_imagen_corto, "fotos_media");// salva las posiciones

			paso = new Intent(this, Seleccion.class);

		} else if (estilo != -1 && terminado) {// finalizado, no salvas
			paso = new Intent(this, Seleccion.class);

		} else {
			if (!terminado) {// estilo==-1 && !finalizado
				timeWhenStopped = crono.cronometro_stop(this);
				salvar(nombre_imagen, "puzzles_media");

				paso = new Intent(this, Seleccion.class);

			} else {

				if (estilo == -1) {// estilo==-1 && finalizado,no guardar nada

					paso = new Intent(this, Seleccion.class);

				} else {
					paso = new Intent(this, Seleccion.class);

				}

			}

		}
		final RelativeLayout l_1 = (RelativeLayout) findViewById(R.id.layout1);
		l_1.setVisibility(View.GONE);
		l_1.removeAllViews();
		this.finish();

		paso.putExtra("valor_scroll", 1);
		startActivity(paso);

	}

	@Override
	protected void onPause() {
		super.onPause();

		// onPause and onStop both keep the current time in timeWhenStopped. onResume restarts the
		// clock from it, including after onCreate when a saved time was loaded.
		timeWhenStopped = crono.cronometro_stop(this);

	}

	@Override
	protected void onStop() {
		super.onStop();

		timeWhenStopped = crono.cronometro_stop(this);

	}

	@Override
	public void onResume() {
		super.onResume();

		crono.cronometro_reStar(this, timeWhenStopped);

	}

	/**
	 * Nulls the static piece state. crear_onTouch and both touch listeners check for null, so a
	 * finished game no longer reacts to touches.
	 */
	public void limpiar_variables() {

		mThumbIds = null;
		anchura2 = null;
		altura2 = null;
		corXY = null;
		anchura = null;
		colocadas = null;
		en_scroll = null;

	}

}
