/*
 * Wraps one SQLite database as a process-wide singleton: the first call to getInstance builds the
 * helper and opens a writable connection, and most instance methods then work through that shared
 * static connection. It stores the active user's login row, recent transaction and
 * balance-movement history, and a single news row, and it lets other code run raw SQL.
 * closeConnecion clears both statics, so the next getInstance opens afresh. Table creation is
 * split: DatabaseLib builds the schema when the file is first created, while getUserDetails adds
 * tables that schema lacks, including transaksi and mutasi. Two static helpers format digit
 * strings with dot thousands separators.
 */
package com.quasarix.otoreport.library;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("DefaultLocale")
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Shared by every caller. It is set by the constructor and by getInstance, and reset to null
	 * by closeConnecion.
	 */
	private static DatabaseHelper dbHelper = null;
	/**
	 * Opened once in openConnecion. Every instance method except getRowCount reads it directly, so
	 * calling them before getInstance or after closeConnecion throws a NullPointerException.
	 */
	private static SQLiteDatabase db = null;

	private DatabaseHelper(Context context) {
		// Version 1 is passed here, so onUpgrade runs only if this number is raised above the
		// version stored in an existing file.
		super(context, setting.DB_NAME, null, 1);
		dbHelper = this;
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase database) {
		DatabaseLib.onCreate(database);
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		DatabaseLib.onUpgrade(database, oldVersion, newVersion);
	}

	// QUERY SELECT
	public Cursor executeQuery(final String sql) {
		// The caller owns the returned cursor and must close it.
		final Cursor mCursor = db.rawQuery(sql, null);
		return mCursor;
	}

	// QUERY EXECUTE
	public boolean executeDMLQuery(final String sql) {
		// Any exception from execSQL is caught and reported only as false, so callers cannot tell
		// a syntax error from a constraint failure.
		boolean success = false;
		try {
			db.execSQL(sql);
			success = true;
		} catch (final Exception e) {
		}

		return success;
	}
	
	/**
	 * 
	 * Get the Database Instance, if it is not there, open a new one
	 * 
	 * @param context
	 *            Context
	 * @return DatabaseHelper Instance
	 */
	public static DatabaseHelper getInstance(Context context) {

		// Only the first call uses the given context; later calls return the existing helper
		// whatever context they pass.
		if (dbHelper == null) {
			dbHelper = new DatabaseHelper(context);
			openConnecion();
		} 

		return dbHelper;
	}

	private static void openConnecion() {
		if (db == null) {
			// getWritableDatabase creates the file through onCreate on first use, or runs
			// onUpgrade if the stored version is older.
			db = dbHelper.getWritableDatabase();
		}
	}

	public synchronized void closeConnecion() {

		if (dbHelper != null) {
			// Both references are nulled after closing so that getInstance finds no helper and
			// builds and opens a new one.
			dbHelper.close();
			db.close();
			dbHelper = null;
			db = null;
		}
	}

	public void updateDB(String Tabel, String set, String where) {

		// The arguments are joined verbatim into the statement, so set and where must already be
		// valid SQL fragments with any values quoted.
		db.execSQL("UPDATE " + Tabel + " SET " + set + " WHERE " + where
				+ ";");
	}
	
	public void addUser(String idmem, String sender, String kunci, String created_at) {
		
		ContentValues values = new ContentValues();
		// The member id is stored upper-cased using the default locale, which is what the
		// DefaultLocale lint suppression covers. Status "1" marks the row as the active user that
		// getUserDetails and getUserLogin select.
		values.put("idmem", idmem.toUpperCase());
		values.put("pengirim", sender);
		values.put("kunci", kunci);
		values.put("created_at", created_at);
		values.put("stupdt", "0");
		values.put("status", "1");
		// Inserting Row
		db.insert("user", null, values);
	}

	public void logout() {

		// WHERE 1 is true for every row, so this empties the user table, the same outcome as
		// deleteUser.
		db.execSQL("DELETE FROM user WHERE 1;");
	}
	
	public void addTrx(String mid, String kode, String notujuan, int harga, int saldoawal, int status, String tgltrx, String tglstatus, String sn, int jenis, String keterangan) {

		// Integer arguments are stored as numbers. The row goes into transaksi, which exists only
		// once getUserDetails has run on this database.
		ContentValues values = new ContentValues();
		values.put("mid", mid);
		values.put("kode", kode);
		values.put("notujuan", notujuan);
		values.put("harga", harga);
		values.put("saldoawal", saldoawal);
		values.put("status", status);
		values.put("tgltrx", tgltrx);
		values.put("tglstatus", tglstatus);
		values.put("sn", sn);
		values.put("jenis", jenis);
		values.put("keterangan", keterangan);
		// Inserting Row
		db.insert("transaksi", null, values);
	}

	public void addMutasi(String mid, int jumlah, String tanggal, String keterangan, int saldoakhir) {

		ContentValues values = new ContentValues();
		values.put("mid", mid);
		values.put("jumlah", jumlah);
		values.put("tanggal", tanggal);
		values.put("keterangan", keterangan);
		values.put("saldoakhir", saldoakhir);

		// Inserting Row
		db.insert("mutasi", null, values);
	}
	
	/**
	 * Getting user data from database
	 * */
	public HashMap<String, String> getUserDetails() {
		// create table jika belum ada
		db.execSQL("CREATE TABLE IF NOT EXISTS setting (nama unique, nilai);");
		// These statements use IF NOT EXISTS because DatabaseLib.onCreate does not create
		// transaksi, mutasi or inbox. Calling this method once prepares those tables for addTrx,
		// addMutasi and the history queries.
		db.execSQL("CREATE TABLE IF NOT EXISTS user (id INTEGER PRIMARY KEY, idmem VARCHAR(20), pengirim VARCHAR(50), kunci TEXT, created_at TEXT, stupdt INT(10), status INT(1));");
		db.execSQL("CREATE TABLE IF NOT EXISTS transaksi (_id INTEGER PRIMARY KEY, mid VARCHAR(20), kode VARCHAR(10), notujuan VARCHAR(20), harga INT, saldoawal INT, status TINYINT, tgltrx datetime, tglstatus datetime, sn VARCHAR(50), jenis TINYINT, keterangan TEXT);");
		db.execSQL("CREATE TABLE IF NOT EXISTS mutasi (_id INTEGER PRIMARY KEY, mid, jumlah INT, tanggal DATETIME, keterangan, saldoakhir INT);");
		db.execSQL("CREATE TABLE IF NOT EXISTS inbox (_id INTEGER PRIMARY KEY, mid, isi, tanggal);");
		db.execSQL("CREATE TABLE IF NOT EXISTS informasi (_id INTEGER PRIMARY KEY, mid, isi, tanggal);");
		
		HashMap<String, String> user = new HashMap<String, String>();
		String selectQuery = "SELECT  * FROM user WHERE status='1'";
 
		Cursor cursor = db.rawQuery(selectQuery, null);
		// Move to first row
		cursor.moveToFirst();

		// If several rows have status '1', only the first one returned is read; with none, the map
		// comes back empty.
		if (cursor.getCount() > 0) {
			user.put("idmem", cursor.getString(cursor.getColumnIndex("idmem")));
			user.put("kunci", cursor.getString(cursor.getColumnIndex("kunci")));
			user.put("pengirim", cursor.getString(cursor.getColumnIndex("pengirim")));
			user.put("created_at", cursor.getString(cursor.getColumnIndex("created_at")));
			user.put("stupdt", cursor.getString(cursor.getColumnIndex("stupdt")));
		}
		cursor.close();
		// return user
        return user;
	}
	
	/**
	 * Getting the logged-in user's data
	 * returns an empty map if no active user exists
	 * */
	public HashMap<String, String> getUserLogin() {
		HashMap<String, String> user = new HashMap<String, String>();
		// Runs the same query and reads the same keys as getUserDetails, without the table setup,
		// so it relies on the user table already existing.
		String selectQuery = "SELECT  * FROM user WHERE status='1'";
 
		Cursor cursor = db.rawQuery(selectQuery, null);

		cursor.moveToFirst();

		if (cursor.getCount() > 0) {
			user.put("idmem", cursor.getString(cursor.getColumnIndex("idmem")));
			user.put("kunci", cursor.getString(cursor.getColumnIndex("kunci")));
			user.put("pengirim", cursor.getString(cursor.getColumnIndex("pengirim")));
			user.put("created_at", cursor.getString(cursor.getColumnIndex("created_at")));
			user.put("stupdt", cursor.getString(cursor.getColumnIndex("stupdt")));
		}
		cursor.close();

		// return user
        return user;
	}
	
	public HashMap<String, String> getNews() {
		HashMap<String, String> news = new HashMap<String, String>();
		String selectQuery = "SELECT  * FROM news WHERE _id='1'";
 
		Cursor cursor = db.rawQuery(selectQuery, null);

		cursor.moveToFirst();

		if (cursor.getCount() > 0) {
			// Columns are read by position: in the news table DatabaseLib creates, 1 is judul and
			// 2 is isi, and its seeded row has _id 1.
			news.put("judul", cursor.getString(1));
			news.put("isi", cursor.getString(2));
		}
		cursor.close();

		// return news
        return news;
	}

	/**
	 * Getting user count
	 * */
	public int getRowCount() {
		String countQuery = "SELECT  * FROM user WHERE status='1'";
		// Unlike the other methods, this opens its own readable handle that shadows the static
		// field, so it does not depend on openConnecion having run.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int rowCount = cursor.getCount();
		cursor.close();

		// return row count
		return rowCount;
	}
	
	public ArrayList<ArrayList<String>> getAllOperator() {
		ArrayList<ArrayList<String>> dataArrays = new ArrayList<ArrayList<String>>();
		
		return dataArrays;
		

	}
	
	public ArrayList<ArrayList<String>> getProduk(int operator) {
		ArrayList<ArrayList<String>> dataArrays = new ArrayList<ArrayList<String>>();
		
		return dataArrays;
	}

	public ArrayList<ArrayList<String>> getHistoryTrx() {
		ArrayList<ArrayList<String>> dataArrays = new ArrayList<ArrayList<String>>();
	
		// Newest first by _id, capped at 30 rows.
		String selectQuery = "SELECT * FROM transaksi ORDER BY _id DESC LIMIT 30";
		Cursor cursor = db.rawQuery(selectQuery, null);
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				// Each row becomes eleven values in the order of the comment below. Numeric
				// columns come back as their string form, and keterangan is not included.
				ArrayList<String> dataList = new ArrayList<String>();
				// id, mid, kode, notujuan, harga, saldoawal, status, tgltrx, tglstatus, sn, jenis
				dataList.add(cursor.getString(cursor.getColumnIndex("_id")));
				dataList.add(cursor.getString(cursor.getColumnIndex("mid")));
				
				dataList.add(cursor.getString(cursor.getColumnIndex("kode")));
				dataList.add(cursor.getString(cursor.getColumnIndex("notujuan")));
				dataList.add(cursor.getString(cursor.getColumnIndex("harga")));

				dataList.add(cursor.getString(cursor.getColumnIndex("saldoawal")));
				dataList.add(cursor.getString(cursor.getColumnIndex("status")));
				dataList.add(cursor.getString(cursor.getColumnIndex("tgltrx")));
				dataList.add(cursor.getString(cursor.getColumnIndex("tglstatus")));
				dataList.add(cursor.getString(cursor.getColumnIndex("sn")));
				dataList.add(cursor.getString(cursor.getColumnIndex("jenis")));
				
				dataArrays.add(dataList);

			} while (cursor.moveToNext());
		}
		cursor.close();
		return dataArrays;
	}
	
	public ArrayList<ArrayList<String>> getHistoryMutasi() {
		ArrayList<ArrayList<String>> dataArrays = new ArrayList<ArrayList<String>>();
	
		String selectQuery = "SELECT * FROM mutasi ORDER BY _id DESC LIMIT 30";
		Cursor cursor = db.rawQuery(selectQuery, null);
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				// Each row becomes six values, in the order listed below.
				ArrayList<String> dataList = new ArrayList<String>();
				// id, mid, jumlah, tanggal, keterangan, saldoakhir
				dataList.add(cursor.getString(cursor.getColumnIndex("_id")));
				dataList.add(cursor.getString(cursor.getColumnIndex("mid")));
				
				dataList.add(cursor.getString(cursor.getColumnIndex("jumlah")));
				dataList.add(cursor.getString(cursor.getColumnIndex("tanggal")));
				dataList.add(cursor.getString(cursor.getColumnIndex("keterangan")));

				dataList.add(cursor.getString(cursor.getColumnIndex("saldoakhir")));
				
				dataArrays.add(dataList);

			} while (cursor.moveToNext());
		}
		cursor.close();
		return dataArrays;
	}

	/**
	 * Delete all rows of the user table
	 * */
	public void deleteUser() {

		db.delete("user", null, null);
	}

	/**
	 * Expects a non-null string of digits; null input throws at x.length().
	 */
	public static String rupiahFormat(String number) {

		String uang = "Rp ";
		String n = "";
		
		String x = number;
		int length = 0;

		// this is the part that converts the normal format to the currency.
		if (x.length() == 0) {
			// Empty input gives "Rp 0" without the ",-" suffix that every other branch adds.
			n = uang + "0";
		} else if(x.length() > 3){
			// Each pass inserts a dot three characters left of position i. The dots land to the
			// right of the next cut, so earlier indexes stay valid. For "1234567": i=7 gives
			// "1234.567", i=4 gives "1.234.567", i=1 stops, and the result is "Rp 1.234.567,-".
			length = x.length();
			for(int i = length; i > 0; i = i - 3){
				if(i > 3){
					String temp1 = x.substring(0,i-3);
					String temp2 = x.substring(i-3);
					String s = temp1 + ".";
					s += temp2;
					x = s;
					n = uang+s+",-";
				}
			}
		}
		else {
			// Up to three characters are used as they are, so "500" becomes "Rp 500,-".
			n = uang+x+",-";
		}
		return n;
		
	}

	// same grouping as rupiahFormat, without the "Rp " prefix and ",-" suffix
	public static String tanpaRupiahFormat(String number) {

		String n = "";
		
		// Follows the same steps as rupiahFormat: "" gives "0", "1000" gives "1.000", and "999" is
		// returned unchanged.
		String x = number;
		int length = 0;

		if (x.length() == 0) {
			n = "0";
		} else if(x.length() > 3){
			length = x.length();
			for(int i = length; i > 0; i = i - 3){
				if(i > 3){
					String temp1 = x.substring(0,i-3);
					String temp2 = x.substring(i-3);
					String s = temp1 + ".";
					s += temp2;
					x = s;
					n = s;
				}
			}
		}
		else {
			n = x;
		}
		return n;
		
	}


}
