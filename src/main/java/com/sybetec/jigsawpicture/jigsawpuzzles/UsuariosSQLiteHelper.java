package com.sybetec.jigsawpicture.jigsawpuzzles;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the Partidas, Hechos and Crono tables on first open and rebuilds them when the version
 * passed to the constructor rises.
 */
public class UsuariosSQLiteHelper extends SQLiteOpenHelper {
    
    //Sentencias SQL para crear las tablas Partidas, Hechos y Crono
	  String sqlCreate = "CREATE TABLE Partidas (estilo INTEGER, ajuste INTEGER, ordenar INTEGER, nombre TEXT, posicion_x TEXT, posicion_y TEXT, grupos INTEGER, pos_grupos TEXT, tiempo LONG)";
	    String sqlCreate2 = "CREATE TABLE Hechos (nombre TEXT, nombre16 INTEGER, nombre36 INTEGER , nombre64 INTEGER, nombre100 INTEGER, nombre144 INTEGER, nombre196 INTEGER, nombre256 INTEGER)";
	    String sqlCreate3 = "CREATE TABLE Crono  (nombre TEXT, crono16 INTEGER, crono36 INTEGER , crono64 INTEGER, crono100 INTEGER, crono144 INTEGER, crono196 INTEGER, crono256 INTEGER, hechos16 INTEGER , hechos36 INTEGER, hechos64 INTEGER, hechos100 INTEGER, hechos144 INTEGER, hechos196 INTEGER, hechos256 INTEGER)";

 
    /**
     * Opening with a version above the stored one makes SQLiteOpenHelper call onUpgrade.
     */
    public UsuariosSQLiteHelper(Context contexto, String nombre,
                                SQLiteDatabase.CursorFactory factory, int version) {
        super(contexto, nombre, factory, version);
		
    }
 
    @Override
    public void onCreate(SQLiteDatabase db) {
        //Se ejecutan las sentencias SQL de creación de las tablas
        db.execSQL(sqlCreate);
		db.execSQL(sqlCreate2);
		db.execSQL(sqlCreate3);
    }
 
    @Override
    public void onUpgrade(SQLiteDatabase db, int versionAnterior, int versionNueva) {
        //Se eliminan las versiones anteriores de las tablas
        db.execSQL("DROP TABLE IF EXISTS Partidas");
        db.execSQL("DROP TABLE IF EXISTS Hechos");
        db.execSQL("DROP TABLE IF EXISTS Crono");
        
        //Se crean las nuevas versiones de las tablas
        db.execSQL(sqlCreate);
		db.execSQL(sqlCreate2);
		db.execSQL(sqlCreate3);
    }
}
