/*
 * Keeps records in a local SQLite database file named "data" with two tables: person (tag key plus
 * personid and passward text columns) and sets (tag key plus three text columns). open() builds
 * the DatabaseHelper and the writable database, and onCreate creates both tables when the file is
 * first made. Every insert, delete, query and update method goes through mDb, so open must run
 * before any of them, and close releases the database and the helper. Each table has matching
 * create, delete, fetch-all, fetch-by-tag and update methods, all keyed by tag.
 */
package com.eltevo.auxiliary.sqlbase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDbHelper {

	/**
	 * Column-name constants used as schema names, ContentValues keys and query projections; tag is
	 * the integer primary key in both tables.
	 */
	public static final String tag = "tag";
	public static final String personid = "personid";
	public static final String passward = "passward";
	public static final String integer_set1 = "integersetone";
	public static final String integer_set2 = "integersettwo";
	public static final String integer_set3 = "integersetthree";
	
	/**
	 * IF NOT EXISTS means running this on a database that already has the table leaves its rows
	 * untouched.
	 */
	private static final String DATABASE_CREATE =
		"CREATE TABLE IF NOT EXISTS person(tag integer primary key autoincrement,"
		+"personid varchar(40),passward varchar(40))";
	private static final String DATABASE_CREATE_SET =
			"CREATE TABLE IF NOT EXISTS sets(tag integer primary key autoincrement,"
			+"integersetone varchar(40),integersettwo varchar(40),integersetthree varchar(40))";

	private static final String DATABASE_NAME = "data";
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_TABLE = "person";
	private static final String DATABASE_TABLE_SET = "sets";

	private final Context mCtx;

	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			// Opens the file "data" at schema version 1 with the default cursor factory.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * SQLiteOpenHelper calls this only when the database file is first created, so both tables
		 * are built together then.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
			db.execSQL(DATABASE_CREATE_SET);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
		
	}
	
	public MyDbHelper(Context ctx) {
		this.mCtx = ctx;
	}

	
	/**
	 * Returns this so creation and opening can be chained, as in new MyDbHelper(ctx).open();
	 * getWritableDatabase can throw SQLException.
	 */
	public MyDbHelper open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Only valid after open(), since mDb and mDbHelper are assigned there.
	 */
	public void close() {
		mDb.close();
		mDbHelper.close();
	}

	/**
	 * The caller's tag goes into the autoincrement key, so it becomes the row id; insert returns
	 * that id, or -1 if the insert fails, for example when the tag is already taken.
	 */
	public long createNote(long tag_, String person_id, String pass_ward) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(tag, tag_);
		initialValues.put(MyDbHelper.personid, person_id);
		initialValues.put(passward, pass_ward);
		return mDb.insert(DATABASE_TABLE, null, initialValues);
	}

	public boolean deleteNote(long tag_) {
		// The where clause is built by concatenation, e.g. tag_ 7 gives "tag=7"; true only when at
		// least one row was removed.
		return mDb.delete(DATABASE_TABLE, tag + "=" + tag_, null) > 0;
	}

	public Cursor fetchAllNotes() {
		return mDb.query(DATABASE_TABLE, new String[] { tag, personid,
				passward }, null, null, null, null, null);
	}

	public Cursor fetchNotes(long tag_) {
		return mDb.query(DATABASE_TABLE, new String[] { tag, personid,
				passward }, tag + "=" + tag_, null, null, null, null);
	}

	/**
	 * Rewrites both text columns but never the tag; false when no row has that tag.
	 */
	public boolean updateNote(long tag_, String person_id, String pass_ward) {
		ContentValues args = new ContentValues();
		args.put(personid, person_id);
		args.put(passward, pass_ward);
		return mDb.update(DATABASE_TABLE, args, tag + "=" + tag_, null) > 0;
	}
	

	/**
	 * The parameters shadow the column-name fields, so the keys are qualified with MyDbHelper to
	 * get the column names rather than the passed values.
	 */
	public long createNoteSet(long tag_, String integer_set1, String integer_set2, String integer_set3) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(tag, tag_);
		initialValues.put(MyDbHelper.integer_set1, integer_set1);
		initialValues.put(MyDbHelper.integer_set2, integer_set2);
		initialValues.put(MyDbHelper.integer_set3, integer_set3);
		return mDb.insert(DATABASE_TABLE_SET, null, initialValues);
	}

	public boolean deleteNoteSet(long tag_) {
		return mDb.delete(DATABASE_TABLE_SET, tag + "=" + tag_, null) > 0;
	}

	public Cursor fetchAllNotesSet() {
		return mDb.query(DATABASE_TABLE_SET, new String[] { tag, integer_set1,integer_set2,integer_set3 }, null, null, null, null, null);
	}

	public Cursor fetchNotesSet(long tag_) {
		return mDb.query(DATABASE_TABLE_SET, new String[] { tag, integer_set1,
				integer_set2,integer_set3 }, tag + "=" + tag_, null, null, null, null);
	}

	/**
	 * Replaces all three set columns of the row with this tag and reports whether any row matched.
	 */
	public boolean updateNoteSet(long tag_, int integer_set1, int integer_set2, int integer_set3) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(MyDbHelper.integer_set1, integer_set1);
		initialValues.put(MyDbHelper.integer_set2, integer_set2);
		initialValues.put(MyDbHelper.integer_set3, integer_set3);
		return mDb.update(DATABASE_TABLE_SET, initialValues, tag + "=" + tag_, null) > 0;
	}
	
	
}
