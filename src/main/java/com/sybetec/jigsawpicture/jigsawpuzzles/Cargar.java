/*
 * Records a finished puzzle and saves images for the puzzle game. editar_fin drives the
 * end-of-game steps in a fixed order. It first drops the saved in-progress state from the Partidas
 * table and from a media preferences file. It then marks the image as done in the Hechos table and
 * updates the per-piece-style play count and best time in the Crono table. Last, it updates the
 * totals and global best time in MisPreferencias. Each database method opens and closes its own
 * DBPuntuacion connection.
 */
package com.sybetec.jigsawpicture.jigsawpuzzles;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public class Cargar {

    /**
     * Every method uses this context to open the database helper or read SharedPreferences.
     */
    Context context;

    public Cargar(Context context) {
        this.context = context;
    }

    //Guardar la imagen
    public void guardar(String nombre_imagen, Bitmap bitmap) {

        // Images go to the ajpk-tmp folder under external storage; mkdirs does nothing if the
        // folder already exists.
        String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ajpk-tmp";
        File myDir = new File(file_path);
        myDir.mkdirs();
        File file = new File(myDir, nombre_imagen);
        if (file.exists())
            file.delete();
        // The stream is closed by try-with-resources. A write failure is only printed, and the
        // method still goes on to remove the temporary file.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The image is always written as JPEG at quality 100, whatever extension the name
            // carries.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Ruta del archivo temporal que se elimina
        String ruta_tmp = Environment.getExternalStorageDirectory() + "/ajpk-tmp/tmp.smg";
        // After saving, the temporary file tmp.smg in the same folder is removed; the result is
        // only logged.
        File fdelete = new File(ruta_tmp);
        if (fdelete.exists()) {
            if (fdelete.delete()) {
                Log.e("-->", "file Deleted :" + ruta_tmp);
            } else {
                Log.e("-->", "file not Deleted :" + ruta_tmp);
            }
        }
    }

    //Editar final de puzzle
    public int editar_fin(String nombre_imagen, int estilo, int estilo_pieza, int cargar, String valor, long time) {
        int valor_tiempo;

        // Values above Integer.MAX_VALUE would wrap when cast to int.
        int tiempo = (int) time;

        // As in Acciones, estilo -1 marks a bundled drawable image, whose saved state lives in
        // puzzles_media. Any other value marks a file image, whose saved state lives in
        // fotos_media. Both keys are the name plus "_" plus valor.
        if (estilo == -1) {
            eliminar_registro(nombre_imagen + "_" + valor);
            eliminar_pref_medio(nombre_imagen + "_" + valor, "puzzles_media");
        }

        if (estilo != -1) {
            eliminar_registro(nombre_imagen + "_" + valor);
            eliminar_pref_medio(nombre_imagen + "_" + valor, "fotos_media");
        }

        //Sumar la partida hecha a la base de datos
        sumar_hecho(nombre_imagen, valor);

        //Hechos y crono antiguo por estilo de piezas
        valor_tiempo = prefe_hechos(valor, estilo_pieza, tiempo);

        //Mi crono
        prefe_crono(tiempo, valor);

        return valor_tiempo;
    }


    //ELIMINAR REGISTRO DE LA DB
    public void eliminar_registro(String nombre_imagen) {
        UsuariosSQLiteHelper usdbh =
                new UsuariosSQLiteHelper(context, "DBPuntuacion", null, 1);
        SQLiteDatabase db = usdbh.getWritableDatabase();

        String whereClause = "nombre=?";
        String[] whereArgs = new String[]{nombre_imagen};

        if (db != null) {
            db.delete("Partidas", whereClause, whereArgs);
            db.close();
        }
    }

    //Sumar la partida hecha a la base de datos SQL
    public void sumar_hecho(String nombre_imagen, String valor) {
        UsuariosSQLiteHelper usdbh =
                new UsuariosSQLiteHelper(context, "DBPuntuacion", null, 1);
        SQLiteDatabase db = usdbh.getWritableDatabase();
        // The column name comes from valor; for example, valor "3" targets column nombre3.
        String nombre = "nombre" + valor;

        if (db != null) {
            //Consulta
            String[] campos = new String[]{"nombre"};
            String[] args = new String[]{nombre_imagen};

            Cursor c = db.query("Hechos", campos, "nombre=?", args, null, null, null);

            // Exactly one matching row is updated. Zero rows, or more than one, leads to inserting
            // a new row.
            if (c.getCount() == 1) {
                ContentValues dataToInsert = new ContentValues();
                dataToInsert.put(nombre, "1");
                String where = "nombre=?";
                String[] whereArgs = {nombre_imagen};
                db.update("Hechos", dataToInsert, where, whereArgs);
            } else {
                //Guardar valor
                db.execSQL("INSERT INTO  Hechos(nombre," + nombre + ") SELECT * FROM (SELECT ? ,1)", new Object[]{nombre_imagen});
            }

            c.close();
            db.close();
        }
    }

    //ELIMINAR LAS PREFERENCIAS EN MODA GUARDADA
    public void eliminar_pref_medio(String nombre_imagen, String nombre_media) {
        SharedPreferences prefs2 = context.getSharedPreferences(nombre_media, Context.MODE_PRIVATE);
        if (prefs2.contains(nombre_imagen)) {
            prefs2.edit().remove(nombre_imagen).commit();
        }
    }

    //PREFERENCIA DEL CRONO ANTIGUO POR ESTILO DE PIEZAS
    public int prefe_hechos(String valor, int estilo, int tiempo) {
        int valor_tiempo = 0;

        UsuariosSQLiteHelper usdbh =
                new UsuariosSQLiteHelper(context, "DBPuntuacion", null, 1);
        SQLiteDatabase db = usdbh.getWritableDatabase();
        // For example, valor "9" and estilo 2 read columns hechos9 and crono9 of the row named
        // estilo_2.
        String nombre_valor = "hechos" + valor;
        String nombre_crono = "crono" + valor;
        String nombre_estilo = "estilo_" + estilo;

        int valor_echo = 1;
        if (db != null) {
            //Consulta
            String[] campos = new String[]{nombre_crono, nombre_valor};
            String[] args = new String[]{nombre_estilo};

            Cursor c = db.query("Crono", campos, "nombre=?", args, null, null, null);

            // If several rows match, the values of the last row are kept.
            if (c.moveToFirst()) {
                do {
                    valor_tiempo = c.getInt(0);
                    valor_echo = c.getInt(1);
                } while (c.moveToNext());
            }


            if (c.getCount() > 0) {
                //Aumentar el Echo
                ContentValues dataToInsert = new ContentValues();
                dataToInsert.put(nombre_valor, valor_echo + 1);
                String where = "nombre=?";
                String[] whereArgs = {nombre_estilo};
                db.update("Crono", dataToInsert, where, whereArgs);

                // A stored 0 means no time yet. For example, stored 120 and tiempo 95 writes 95,
                // while 120 is still returned.
                if ((tiempo < valor_tiempo) || (valor_tiempo == 0)) {
                    //Actualizar crono
                    dataToInsert = new ContentValues();
                    dataToInsert.put(nombre_crono, tiempo);

                    where = "nombre=?";
                    whereArgs = new String[]{nombre_estilo};
                    db.update("Crono", dataToInsert, where, whereArgs);
                }
            } else {
                //Guardar valor
                db.execSQL("INSERT INTO  Crono(nombre," + nombre_valor + "," + nombre_crono + ") SELECT * FROM (SELECT '" + nombre_estilo + "' ,1,'" + tiempo + "')");
            }

            c.close();
            db.close();
        }

        //Hechas totales
        SharedPreferences prefs = context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        // The total count in MisPreferencias is keyed by valor itself.
        int num_hechas = prefs.getInt(valor, 0);
        num_hechas += 1;
        prefs.edit().putInt(valor, num_hechas).commit();

        return valor_tiempo;
    }

    //CRONO ANTIGUO DEL ESTILO DE LA IMAGEN
    public void prefe_crono(int time, String valor) {
        //Crono global anterior
        SharedPreferences prefs = context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        int crono_anterior = prefs.getInt("crono" + valor, 0);

        // Same rule as in Crono: 0 means no record, otherwise only a lower time replaces it.
        if ((crono_anterior == 0) || (time < crono_anterior)) {
            prefs.edit().putInt("crono" + valor, time).commit();
        }
    }
}
