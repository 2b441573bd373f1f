/*
 * Lists the pictures that can be played, either the app's drawables or the photos saved under
 * ajpk-tmp. The chosen tab is kept as "posicion" in MisPreferencias (1 for puzzles, 0 for photos)
 * and opens again on the next onCreate. Each entry starts Puzzle with nombre_imagen, estilo (-1
 * for a resource, -2 for a saved photo) and para_cargar, then finishes this screen. A photo picked
 * from the gallery is copied to ajpk-tmp/tmp.smg, decoded at screen width and handed to
 * FormatoFoto. lanzar_puzzle opens Puzzle on that same file.
 */
package com.sybetec.jigsawpicture.jigsawpuzzles;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

//PANTALLA DE SELECCION: pestaña "puzzles" (imagenes de la app) y pestaña "fotos" (fotos del jugador)
public class Seleccion extends Activity {

	/**
	 * Request code checked in onActivityResult so that only the gallery pick is handled.
	 */
	static final int ELEGIR_FOTO = 1;

	int num_piezas;
	int pix, pix2;
	LinearLayout lista;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seleccion);

		// pix is the screen width in pixels and sets thumbnail sizes and paddings as percentages.
		// pix2, the height, goes only to the menu.
		pix = getResources().getDisplayMetrics().widthPixels;
		pix2 = getResources().getDisplayMetrics().heightPixels;

		final SharedPreferences prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
		// Defaults to 36 when never set. The count is part of the key for the saved-game flag and
		// of the Hechos column name.
		num_piezas = prefs.getInt("num_piezas", 36);
		lista = (LinearLayout) findViewById(R.id.lista);

		findViewById(R.id.tab_puzzles).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit before rebuilding, so the same tab is still chosen the next time the
				// screen is created.
				prefs.edit().putInt("posicion", 1).commit();
				crear_imagenes2();
			}
		});
		findViewById(R.id.tab_fotos).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				prefs.edit().putInt("posicion", 0).commit();
				crear_fotos();
			}
		});
		findViewById(R.id.boton_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				abrir_menu();
			}
		});

		// With no stored value the puzzles tab opens.
		if (prefs.getInt("posicion", 1) == 0)
			crear_fotos();
		else
			crear_imagenes2();
	}

	//IMAGENES DE LOS RECURSOS
	public void crear_imagenes2() {
		// Clears the other tab's entries, so switching tabs does not append a second copy.
		lista.removeAllViews();
		for (String nombre : getResources().getStringArray(R.array.imagenes)) {
			// Each name in R.array.imagenes is looked up as a drawable, and the same name is both
			// the label and the image name passed to Puzzle.
			int id = getResources().getIdentifier(nombre, "drawable", getPackageName());
			agregar(BitmapFactory.decodeResource(getResources(), id), nombre, nombre, -1, "puzzles_media");
		}
	}

	//FOTOS GUARDADAS EN ajpk-tmp Y ENTRADA PARA ELEGIR UNA DE LA GALERIA
	public void crear_fotos() {
		lista.removeAllViews();

		TextView anadir = new TextView(this);
		anadir.setText(R.string.anadir_foto);
		anadir.setTextSize(VentanaSeleccion.size_fuente(this));
		anadir.setTextColor(0xff323232); // texto oscuro sobre fondo_claro, como en la ventana final
		// Padding of 4% of the width, for example 1080*4/100 = 43 px on a 1080 px screen, since
		// integer division drops the fraction.
		anadir.setPadding(pix * 4 / 100, pix * 4 / 100, 0, pix * 4 / 100);
		anadir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent galeria = new Intent(Intent.ACTION_PICK);
				galeria.setType("image/*");
				startActivityForResult(galeria, ELEGIR_FOTO);
			}
		});
		lista.addView(anadir);

		// listFiles returns null when ajpk-tmp is missing or cannot be read, and then only the
		// add-photo entry is shown.
		File[] fotos = new File(Environment.getExternalStorageDirectory(), "ajpk-tmp").listFiles();
		if (fotos == null)
			return;
		Arrays.sort(fotos);
		for (File foto : fotos) {
			// Only files named img_*.smg are listed, so the working copy tmp.smg never appears.
			if (!foto.getName().startsWith("img_") || !foto.getName().endsWith(".smg"))
				continue;
			Bitmap miniatura = CrearBitmap.decodeFile(foto.getAbsolutePath(), pix / 4);
			if (miniatura != null) // una foto que no se puede leer no se lista
				agregar(miniatura, foto.getName(), foto.getAbsolutePath(), -2, "fotos_media");
		}
	}

	//UNA ENTRADA DE LA LISTA: miniatura, nombre y marcas de hecho / guardado con el numero de piezas actual
	private void agregar(Bitmap imagen, String nombre, final String nombre_imagen, final int estilo, String nombre_media) {
		// Read from the preferences file of the source ("puzzles_media" or "fotos_media") under
		// name_count, for example "puzzle_01_16". A value of 1 adds "guardado" to the label and is
		// passed to Puzzle as para_cargar.
		final int para_cargar = getSharedPreferences(nombre_media, Context.MODE_PRIVATE)
				.getInt(nombre + "_" + num_piezas, 0);

		LinearLayout entrada = new LinearLayout(this);
		entrada.setPadding(pix * 2 / 100, pix * 2 / 100, 0, pix * 2 / 100);

		ImageView miniatura = new ImageView(this);
		// Scaled to a square a quarter of the screen wide, whatever the picture's aspect ratio.
		miniatura.setImageBitmap(Bitmap.createScaledBitmap(imagen, pix / 4, pix / 4, true));
		entrada.addView(miniatura);

		String texto = nombre;
		// hecho opens and closes the database once for every entry built.
		if (hecho(nombre))
			texto += "  " + getString(R.string.hecho);
		if (para_cargar == 1)
			texto += "  " + getString(R.string.guardado);
		TextView etiqueta = new TextView(this);
		etiqueta.setText(texto);
		etiqueta.setTextSize(VentanaSeleccion.size_fuente(this));
		etiqueta.setTextColor(0xff323232);
		etiqueta.setPadding(pix * 4 / 100, 0, 0, 0);
		entrada.addView(etiqueta);

		entrada.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent paso = new Intent(Seleccion.this, Puzzle.class);
				paso.putExtra("nombre_imagen", nombre_imagen);
				paso.putExtra("estilo", estilo);
				paso.putExtra("para_cargar", para_cargar);
				startActivity(paso);
				// Closing the list once Puzzle is started takes it off the back stack.
				finish();
			}
		});
		lista.addView(entrada);
	}

	//PUZZLE HECHO CON EL NUMERO DE PIEZAS ACTUAL (tabla Hechos)
	private boolean hecho(String nombre) {
		UsuariosSQLiteHelper usdbh = new UsuariosSQLiteHelper(this, "DBPuntuacion", null, 1);
		SQLiteDatabase db = usdbh.getReadableDatabase();
		// The column name carries the piece count, for example "nombre16". The result is true only
		// when a row with this nombre exists and its value is 1, so a missing row counts as not
		// done.
		Cursor c = db.query("Hechos", new String[] { "nombre" + num_piezas }, "nombre=?",
				new String[] { nombre }, null, null, null);
		boolean hecho = c.moveToFirst() && c.getInt(0) == 1;
		c.close();
		db.close();
		return hecho;
	}

	private void abrir_menu() {
		new VentanaSeleccion().config_menu(this, this, pix, pix2);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 keeps a held key from opening the menu again on each repeat.
		if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {
			abrir_menu();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	//FOTO ELEGIDA: se copia a ajpk-tmp/tmp.smg y se pasa a FormatoFoto para recortarla o escalarla
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a result with no URI leaves the list as it was.
		if (requestCode != ELEGIR_FOTO || resultCode != RESULT_OK || data == null || data.getData() == null)
			return;

		// Hides the list and shows the progress view while the photo is copied and decoded.
		// foto_descartada undoes this.
		findViewById(R.id.contenedor_selec1).setVisibility(View.GONE);
		findViewById(R.id.contenedor_selec2).setVisibility(View.GONE);
		findViewById(R.id.l_progress).setVisibility(View.VISIBLE);

		File tmp = new File(Environment.getExternalStorageDirectory(), "ajpk-tmp/tmp.smg");
		// Creates ajpk-tmp when it is missing. tmp.smg is overwritten on every pick.
		tmp.getParentFile().mkdirs();
		try (InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(tmp)) {
			byte[] buffer = new byte[8192];
			int leidos;
			// read returns -1 at the end of the stream, which stops the loop. Try-with-resources
			// closes both streams even when the copy fails.
			while ((leidos = in.read(buffer)) > 0) {
				out.write(buffer, 0, leidos);
			}
		} catch (Exception e) {
			e.printStackTrace();
			foto_descartada(tmp);
			return;
		}

		// Decoded to at least the screen width. A null result means the file is not a picture
		// BitmapFactory can read.
		Bitmap bitmap = CrearBitmap.decodeFile(tmp.getAbsolutePath(), pix);
		if (bitmap == null) {
			foto_descartada(tmp);
			return;
		}
		// Only a landscape picture takes crea_formato. A square or portrait one takes
		// crea_formato_v.
		if (bitmap.getWidth() > bitmap.getHeight())
			new FormatoFoto(this).crea_formato(bitmap);
		else
			new FormatoFoto(this).crea_formato_v(bitmap);
	}

	//FOTO QUE NO SE PUEDE LEER: se borra tmp.smg y se vuelve a la lista, como al cancelar FormatoFoto
	private void foto_descartada(File tmp) {
		tmp.delete();
		findViewById(R.id.l_progress).setVisibility(View.GONE);
		findViewById(R.id.contenedor_selec1).setVisibility(View.VISIBLE);
		findViewById(R.id.contenedor_selec2).setVisibility(View.VISIBLE);
	}

	//ABRE EL PUZZLE DE LA FOTO (tmp.smg) RECORTADA (estilo -4) O ESCALADA (estilo -3)
	public static void lanzar_puzzle(Context context, int estilo, int x, int y, int ancho, int alto, int ancho_recuadro) {
		// Static, so it can be called from outside with any Context. That Context must be an
		// Activity because of the cast used for finish. para_cargar 0 always starts a new game,
		// and the p_x, p_y, ancho, alto and ancho_recuadro extras tell Puzzle which part of
		// tmp.smg to use.
		Intent paso = new Intent(context, Puzzle.class);
		paso.putExtra("nombre_imagen", Environment.getExternalStorageDirectory() + "/ajpk-tmp/tmp.smg");
		paso.putExtra("para_cargar", 0);
		paso.putExtra("estilo", estilo);
		paso.putExtra("p_x", x);
		paso.putExtra("p_y", y);
		paso.putExtra("ancho", ancho);
		paso.putExtra("alto", alto);
		paso.putExtra("ancho_recuadro", ancho_recuadro);
		context.startActivity(paso);
		((Activity) context).finish();
	}
}
