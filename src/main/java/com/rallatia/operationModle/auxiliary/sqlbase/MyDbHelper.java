package com.rallatia.operationModle.auxiliary.sqlbase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Wraps one SQLite database holding two tables, person and sets. open() must be called before any
 * other method, because mDb is only assigned there.
 */
public class MyDbHelper {
 
 
	private static final String DATABASE_NAME = "data";
	private static final String DATABASE_TABLE = "person";
	private static final String DATABASE_TABLE_SET="sets";
	/**
	 * onCreate runs only when the database file does not exist yet, so editing a CREATE statement
	 * below does not change tables already on a device unless this version changes.
	 */
	private static final int DATABASE_VERSION = 1;

	public static final String tag = "tag";

	public static final String personid = "personid";
	public static final String passward = "passward";
	
	public static final String integer_set1 = "integersetone";
	public static final String integer_set2 = "integersettwo";
	public static final String integer_set3 = "integersetthree";

	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	/**
	 * tag is an autoincrement primary key, yet both create methods pass it explicitly; inserting a
	 * tag that already exists fails and insert returns -1.
	 */
	private static final String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS person"
			+ "("
			+ "tag integer primary key autoincrement,"
	 
			+ "personid varchar(40),"
			+ "passward varchar(40)" + ")";
 
	private static final String DATABASE_CREATE_SET = "CREATE TABLE IF NOT EXISTS sets"
			+ "("
			+ "tag integer primary key autoincrement,"
			+ "integersetone varchar(40),"
			+ "integersettwo varchar(40)," 
			+ "integersetthree varchar(40)" 
			+ ")";
	
	private final Context mCtx;
	
	private static class DatabaseHelper extends SQLiteOpenHelper {
 
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Both tables are created together on first open; IF NOT EXISTS keeps a repeated
			// statement from failing.
			db.execSQL(DATABASE_CREATE);
			db.execSQL(DATABASE_CREATE_SET);
	 
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}

	/**
	 * Constructor - takes the context to allow the database to be
	 * opened/created.	
	 * @param ctx the Context within which to work
	 */
	public MyDbHelper(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Open the database, creating it if needed.
	 * 
	 * @return this (self reference, allowing this to be chained in an
	 *         initialization call)
	 * @throws SQLException
	 *             if the database could be neither opened nor created
	 */
	public MyDbHelper open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Calling this before open() throws NullPointerException, since both fields are still null.
	 * After it, other methods fail until open() runs again.
	 */
	public void close() {
		mDb.close();
		mDbHelper.close();
	}

	/**
	 * Insert a person row with the given tag, id and password. Returns the
	 * new row id, or -1 on failure.
	 */
	public long createNote(long tag_, String person_id, String pass_ward) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(tag, tag_);
		initialValues.put(personid, person_id);
		initialValues.put(passward, pass_ward);
		return mDb.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * Delete the person row with the given tag
	 * 
	 * @param tag_
	 *            tag of the row to delete
	 * @return true if deleted, false otherwise
	 */
	public boolean deleteNote(long tag_) {
		// tag_ is a long, so the where clause built here holds only digits and an optional minus
		// sign. Returns false when no row has that tag.
		return mDb.delete(DATABASE_TABLE, tag + "=" + tag_, null) > 0;
	}

	/**
	 * Return a Cursor over all person rows in the database
	 * 
	 * @return Cursor over all rows
	 */
	public Cursor fetchAllNotes() {
		return mDb.query(DATABASE_TABLE, new String[] { tag, personid, passward}, null, null, null,
				null, null);
	}

	/**
	 * Return a Cursor over the person row with the given tag
	 * 
	 * @param tag_
	 *            tag of the row to retrieve
	 * @return Cursor over the matching row, if found
	 */
	public Cursor fetchNotes(long tag_) {
		// The cursor is empty when no row matches; the caller owns it and must close it.
		Cursor mCursor =
				mDb.query(DATABASE_TABLE, new String[] { tag, personid, passward},
						tag + "=" + tag_, null,
						null, null, null);
 
		return mCursor;
	}

	/**
	 * Update the id and password of the person row with the given tag
	 * 
	 * @return true if the row was successfully updated, false otherwise
	 */
	public boolean updateNote(long tag_, String person_id, String pass_ward) {
		ContentValues args = new ContentValues();
		
		args.put(personid, person_id);
		args.put(passward, pass_ward);
		return mDb.update(DATABASE_TABLE, args, tag + "=" + tag_, null) > 0;
	}
	
	
	
	/**
	 * The parameters shadow the column-name constants, so the MyDbHelper. prefix is needed to use
	 * the column names as keys instead of the passed values.
	 */
	public long createNoteSet(long tag_, String integer_set1,
			String integer_set2, String integer_set3) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(tag, tag_);
		initialValues.put(MyDbHelper.integer_set1, integer_set1);
		initialValues.put(MyDbHelper.integer_set2, integer_set2);
		initialValues.put(MyDbHelper.integer_set3, integer_set3);
		return mDb.insert(DATABASE_TABLE_SET, null, initialValues);
	}

	/**
	 * Delete the settings row with the given tag
	 * 
	 * @param tag_
	 *            tag of the row to delete
	 * @return true if deleted, false otherwise
	 */
	public boolean deleteNoteSet(long tag_) {
		return mDb.delete(DATABASE_TABLE_SET, tag + "=" + tag_, null) > 0;
	}

	/**
	 * Return a Cursor over all settings rows in the database
	 * 
	 * @return Cursor over all rows
	 */
	public Cursor fetchAllNotesSet() {
		return mDb.query(DATABASE_TABLE_SET, new String[] { tag,
				integer_set1, integer_set2, integer_set3 }, null, null, null,
				null, null);
	}

	/**
	 * Return a Cursor over the settings row with the given tag
	 * 
	 * @param tag_
	 *            tag of the row to retrieve
	 * @return Cursor over the matching row, if found
	 */
	public Cursor fetchNotesSet(long tag_) {
		Cursor mCursor = mDb.query(DATABASE_TABLE_SET, new String[] { tag,
				integer_set1, integer_set2, integer_set3 }, tag + "=" + tag_,
				null, null, null, null);

		return mCursor;
	}

	/**
	 * Update the settings row with the given tag to use the given values.
	 * 
	 * @return true if the row was successfully updated, false otherwise
	 */
	public boolean updateNoteSet(long tag_, int integer_set1,
			int integer_set2, int integer_set3) {
		ContentValues args = new ContentValues();
		args.put(MyDbHelper.integer_set1, integer_set1);
		args.put(MyDbHelper.integer_set2, integer_set2);
		args.put(MyDbHelper.integer_set3, integer_set3);
		return mDb.update(DATABASE_TABLE_SET, args, tag + "=" + tag_, null) > 0;
	}
	

}
