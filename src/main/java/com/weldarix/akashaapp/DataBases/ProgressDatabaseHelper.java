/*
 * Keeps per-session progress in one SQLite table, "sessions", keyed by the session id that the
 * model supplies. addSessProgress acts as an insert-or-update: checkIFAvailable loads every row
 * through getAllSessions and looks for a matching id, then addSessProgress either calls
 * updateSession or inserts a new row. getSession, getSessionByEle and getAllSessions each turn
 * rows into DBSessionModel objects by column position. Column positions 0 to 12 in the query
 * projections, the CREATE TABLE statement and the model constructor must therefore stay in the
 * same order. onUpgrade drops and recreates the table, so a version change discards all stored
 * progress.
 */
package com.weldarix.akashaapp.DataBases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.weldarix.akashaapp.models.DBSessionModel;

import java.util.ArrayList;
import java.util.List;

public class ProgressDatabaseHelper extends SQLiteOpenHelper
{

	// database version
	private static final int DATABASE_VERSION = 1;

	// database file name
	private static final String DATABASE_NAME = "progressManages";

	/**
	 * These name strings are the on-disk schema, and onCreate runs only for a new database file;
	 * renaming a column or adding one needs a higher DATABASE_VERSION, or existing installs keep
	 * the old table.
	 */
	private static final String TABLE_SESSION = "sessions";

	/**
	 * The primary key is written explicitly from the model's session id rather than assigned by
	 * SQLite, so the same session always maps to the same row.
	 */
	private static final String KEY_ID = "session_id";


	private static final String KEY_ELE_NO = "element_no";
	private static final String KEY_SESS_NAME = "session_name";
	private static final String KEY_SESS_NO = "session_no";
	private static final String KEY_STARTED = "started";
	private static final String KEY_FINISHED = "finished";
	private static final String KEY_PLAYTIME = "play_time"; // player play time
	private static final String KEY_MAINSESSDURATION = "main_sess_duaration";
	private static final String KEY_EXPLAYTIME = "ex_play_time"; // exercise play time
	private static final String KEY_PROGRESS = "pb_value"; // progress bar value
	private static final String KEY_DATE = "cur_date"; // session current date
	private static final String KEY_MASTERPATH = "master_path"; // master audio path
	private static final String KEY_EXERCISEPATH = "exercise_path"; // exercise audio path



	/**
	 * The database file is not opened here; SQLiteOpenHelper opens or creates it on the first
	 * getWritableDatabase or getReadableDatabase call.
	 */
	public ProgressDatabaseHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Column order here is the order that "SELECT *" returns in getAllSessions, whose indexes
		// 0 to 12 depend on it. Counts, durations and the date are stored as TEXT; element number,
		// session number and progress value are stored as INTEGER.
		String CREATE_PROGRESS_TABLE = "CREATE TABLE " + TABLE_SESSION + "("
				+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_ELE_NO + " INTEGER," + KEY_SESS_NAME + " TEXT," + KEY_SESS_NO
				+ " INTEGER," + KEY_STARTED + " TEXT," + KEY_FINISHED + " TEXT,"
				+ KEY_PLAYTIME + " TEXT," + KEY_MAINSESSDURATION + " TEXT," + KEY_EXPLAYTIME + " TEXT,"
				+ KEY_PROGRESS + " INTEGER," + KEY_DATE + " TEXT," + KEY_MASTERPATH + " TEXT," + KEY_EXERCISEPATH + " TEXT" + ")";

		db.execSQL(CREATE_PROGRESS_TABLE);
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SESSION);

		// Create tables again
		onCreate(db);
	}

	/********************* CRUD Operations ***********/

	// add new session progress, or update it if the session already exists
	public void addSessProgress(DBSessionModel dbSessionModel)
	{
		SQLiteDatabase db = this.getWritableDatabase();

		Log.e("Database","Session ID : " +dbSessionModel.getSession_id());
		Log.e("Database","Session ProgressBar : " +dbSessionModel.getPb_value());



		// A session id that already exists is routed to an update, so repeated saves of one
		// session replace its row instead of hitting the primary key on insert.
		if (checkIFAvailable(dbSessionModel))
		{
			updateSession(dbSessionModel);
		}else
		{
			ContentValues values = new ContentValues();                                     //inserting the values to the DB ..
			values.put(KEY_ID, dbSessionModel.getSession_id());
			values.put(KEY_ELE_NO, dbSessionModel.getElement_no());
			values.put(KEY_SESS_NAME, dbSessionModel.getSession_name());
			values.put(KEY_SESS_NO, dbSessionModel.getSessionNo());
			values.put(KEY_STARTED, dbSessionModel.getStarted());
			values.put(KEY_FINISHED, dbSessionModel.getFinished());
			values.put(KEY_PLAYTIME, dbSessionModel.getPlay_time());
			values.put(KEY_MAINSESSDURATION, dbSessionModel.getMainSessDuration());
			values.put(KEY_EXPLAYTIME, dbSessionModel.getEx_play_time());
			values.put(KEY_PROGRESS, dbSessionModel.getPb_value());
			values.put(KEY_DATE, dbSessionModel.getDay());
			values.put(KEY_MASTERPATH, dbSessionModel.getMasterPath());
			values.put(KEY_EXERCISEPATH, dbSessionModel.getExercisePath());


			Log.e("DataBase", "Progress Added Correctly . Name : " + dbSessionModel.getSession_name() + ": ID :" + dbSessionModel.getSession_id());

			db.insert(TABLE_SESSION, null, values);

			db.close();
		}
	}


	//get single session
	public DBSessionModel getSession(int id)
	{
		SQLiteDatabase db = this.getReadableDatabase();

		// The projection lists all thirteen columns in table order, which is the argument order
		// the DBSessionModel constructor below expects.
		Cursor cursor = db.query(TABLE_SESSION, new String[]{KEY_ID, KEY_ELE_NO,
						KEY_SESS_NAME, KEY_SESS_NO, KEY_STARTED, KEY_FINISHED,KEY_PLAYTIME, KEY_MAINSESSDURATION, KEY_EXPLAYTIME,
						KEY_PROGRESS,KEY_DATE,KEY_MASTERPATH,KEY_EXERCISEPATH}, KEY_ID + "=?",
				new String[]{String.valueOf(id)}, null, null, null, null);

		if (cursor != null)
			cursor.moveToFirst();

		// When no row has this id the cursor is empty and the method returns null, so callers must
		// handle a session that was never saved.
		if (cursor.getCount() != 0)
		{

			// Integer columns are read as strings and parsed, so element number, session number
			// and progress must be non-null numbers; Integer.parseInt(null) throws
			// NumberFormatException.
			DBSessionModel session = new DBSessionModel(Integer.parseInt(cursor.getString(0)),
					Integer.parseInt(cursor.getString(1)), cursor.getString(2)
					, Integer.parseInt(cursor.getString(3)), cursor.getString(4),
					cursor.getString(5), cursor.getString(6),cursor.getString(7),cursor.getString(8),
					Integer.parseInt(cursor.getString(9)),cursor.getString(10),cursor.getString(11),cursor.getString(12));
			cursor.close();


			return session;
		} else {
			cursor.close();
			return null;
		}

	}

	/**
	 * Returns every saved session whose element number matches, in the order SQLite yields them,
	 * or an empty list when none match.
	 */
	public List<DBSessionModel> getSessionByEle(int elementNo)
	{
		List<DBSessionModel> sessionModels = new ArrayList<DBSessionModel>();

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query(TABLE_SESSION, new String[]{KEY_ID, KEY_ELE_NO,
						KEY_SESS_NAME, KEY_SESS_NO, KEY_STARTED, KEY_FINISHED,KEY_PLAYTIME, KEY_MAINSESSDURATION, KEY_EXPLAYTIME,
						KEY_PROGRESS,KEY_DATE,KEY_MASTERPATH,KEY_EXERCISEPATH}, KEY_ELE_NO + "=?",
				new String[]{String.valueOf(elementNo)}, null, null, null, null);


		// moveToFirst returns false on an empty result, which skips the loop and leaves the list
		// empty.
		if (cursor.moveToFirst())
		{
			do
			{

				DBSessionModel session = new DBSessionModel(Integer.parseInt(cursor.getString(0)),
						Integer.parseInt(cursor.getString(1)), cursor.getString(2)
						, Integer.parseInt(cursor.getString(3)), cursor.getString(4),
						cursor.getString(5), cursor.getString(6),cursor.getString(7),cursor.getString(8),
						Integer.parseInt(cursor.getString(9)),cursor.getString(10),cursor.getString(11),cursor.getString(12));

				sessionModels.add(session);

			} while (cursor.moveToNext());
		}
		cursor.close();

		return sessionModels;
	}

	// Get all sessions
	public List<DBSessionModel> getAllSessions()
	{
		List<DBSessionModel> sessionModels = new ArrayList<DBSessionModel>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_SESSION;

		// rawQuery with "SELECT *" returns columns in CREATE TABLE order, so indexes 0 to 12 below
		// match the explicit projections used elsewhere.
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst())
		{
			do
			{

				DBSessionModel session = new DBSessionModel(Integer.parseInt(cursor.getString(0)),
						Integer.parseInt(cursor.getString(1)), cursor.getString(2)
						, Integer.parseInt(cursor.getString(3)), cursor.getString(4),
						cursor.getString(5), cursor.getString(6),cursor.getString(7),cursor.getString(8),
						Integer.parseInt(cursor.getString(9)),cursor.getString(10),cursor.getString(11),cursor.getString(12));


				sessionModels.add(session);
			} while (cursor.moveToNext());
		}
		cursor.close();


		return sessionModels;
	}


	/**
	 * Rewrites every column of the row whose id equals the model's id and returns the number of
	 * rows changed, which is 0 or 1 because the id is the primary key.
	 */
	private int updateSession(DBSessionModel dbSessionModel)
	{
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		// The key is written back with the same value it is matched on, so it stays unchanged.
		values.put(KEY_ID, dbSessionModel.getSession_id());
		values.put(KEY_ELE_NO, dbSessionModel.getElement_no());
		values.put(KEY_SESS_NAME, dbSessionModel.getSession_name());
		values.put(KEY_SESS_NO, dbSessionModel.getSessionNo());
		values.put(KEY_STARTED, dbSessionModel.getStarted());
		values.put(KEY_FINISHED, dbSessionModel.getFinished());
		values.put(KEY_PLAYTIME, dbSessionModel.getPlay_time());
		values.put(KEY_MAINSESSDURATION, dbSessionModel.getMainSessDuration());
		values.put(KEY_EXPLAYTIME, dbSessionModel.getEx_play_time());
		values.put(KEY_PROGRESS, dbSessionModel.getPb_value());
		values.put(KEY_DATE, dbSessionModel.getDay());
		values.put(KEY_MASTERPATH, dbSessionModel.getMasterPath());
		values.put(KEY_EXERCISEPATH, dbSessionModel.getExercisePath());

		return db.update(TABLE_SESSION, values, KEY_ID + " = ?",
				new String[]{String.valueOf(dbSessionModel.getSession_id())});
	}



	// Getting sessions Count
	public int getSessionsCount()
	{
		// The count comes from the cursor over all rows, so it equals the table's row count.
		String countQuery = "SELECT  * FROM " + TABLE_SESSION;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int count = cursor.getCount();
		cursor.close();

		return count;
	}


	/**
	 * Checking if the session is already available on the database or not ..
	 **/

	private boolean checkIFAvailable(DBSessionModel dbSessionModel)
	{
		// Every call loads and parses the whole table before comparing ids, so each
		// addSessProgress costs time in proportion to the number of stored sessions.
		List<DBSessionModel> sessionModels = getAllSessions();
		int i = 0;

		while (i < sessionModels.size())
		{

			if (sessionModels.get(i).getSession_id() == dbSessionModel.getSession_id())
			{
				return true;
			}
			i++;
		}
		return false;
	}

	/**
	 * Closing database connection
	 **/
	@Override
	protected void finalize() throws Throwable
	{
		// Closes the helper's open database connection before the object is reclaimed.
		this.close();
		super.finalize();
	}
}
