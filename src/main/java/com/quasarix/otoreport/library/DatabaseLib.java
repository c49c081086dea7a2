/*
 * Holds the schema for a newly created database file: it creates the setting, user, news,
 * rekening, cs and informasi tables. It seeds news with one empty row of _id 1, which is the row
 * DatabaseHelper.getNews reads. On upgrade it drops only the user table and re-runs the creation
 * steps.
 */
package com.quasarix.otoreport.library;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Configures the database
 * Called by DatabaseHelper when the DB is created or upgraded
 */
public class DatabaseLib {

	public static void onCreate(SQLiteDatabase db) {

		db.execSQL("CREATE TABLE IF NOT EXISTS setting (nama unique, nilai);");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS user (id INTEGER PRIMARY KEY, idmem VARCHAR(20), pengirim VARCHAR(50), kunci TEXT, created_at TEXT, stupdt INT(10), status INT(1));");
		db.execSQL("CREATE TABLE IF NOT EXISTS news (_id unique, judul, isi);");
		ContentValues values = new ContentValues();
		values.put("_id", "1");
		values.put("judul", "");
		values.put("isi", "");
		// Inserting Row
		db.insert("news", null, values);
		
		db.execSQL("CREATE TABLE IF NOT EXISTS rekening (_id unique, bank, norek, atasnama);");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS cs (_id unique, ke, dari, pesan, tanggal DATETIME);");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS informasi (_id unique, mid, isi, tanggal);");
	}

	public static void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		Log.w(DatabaseLib.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS user");
		// Other tables survive because of IF NOT EXISTS. The news insert then meets the existing
		// unique _id, and SQLiteDatabase.insert reports that by returning -1 instead of throwing.
		onCreate(db);

	}

}
