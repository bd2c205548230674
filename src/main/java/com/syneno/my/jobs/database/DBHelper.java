/*
 * Stores shifts and jobs in a two-table SQLite database and moves any Storable in and out of it.
 * Each Storable supplies its table name, id and ContentValues, and is rebuilt from a cursor row,
 * so one set of insert, read, update and delete methods serves both tables. Single-row methods
 * match on the shared id column. Read methods build fresh objects of the given class by
 * reflection, which needs a public no-argument constructor.
 */
package com.syneno.my.jobs.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class DBHelper extends SQLiteOpenHelper {

	// All Static variables
	private static final int DATABASE_VERSION = 3;

	/** DATABASE NAME */
	public static final String DATABASE_NAME = "my_jobs_db";
	public static final String DATABASE_ENDING = ".mjdb";

	/** TABLE NAME */
	public static final String tShifts = "shifts";

	/** SHIFTS COLUMN NAME */
	public static final String cId = "id";
	public static final String cShiftJobId = "job_id";
	public static final String cShiftFromDate = "from_date";
	public static final String cShiftEndDate = "end_date";
	/**
	 * The stored column name is spelled exactly as written here; changing the string would no
	 * longer match the column in databases already created.
	 */
	public static final String cShiftAdditionPercent = "additional_precent";
	public static final String cShiftTips = "tips";
	public static final String cShiftNotes = "notes";
	public static final String cShiftClientPay = "client_pay";
	public static final String cShiftBreaks = "breaks";
	public static final String cShiftClientName = "client_name";
	public static final String cShiftClientPhone = "client_phone";
	public static final String cShiftClientAddress = "client_adr";
	public static final String cShiftClientMail = "client_mail";

	/** JOBS TABLE NAME */
	public static final String tJobs = "jobs";

	/** JOBS COLUMN NAME */
	public static final String cJobName = "job_name";
	public static final String cJobAddress = "address";
	public static final String cJobtype = "type";
	public static final String cJobicon = "icon";
	public static final String cJobColor = "color";
	public static final String cJobSalaryPerHour = "salary_per_hour";
	public static final String cJobSalaryType = "salary_type";

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Dates are stored as INTEGER, amounts and percentages as REAL, and free text as TEXT; the
		// column list must match what Storable implementations put into their ContentValues and
		// read back from cursors.
		String CREATE_SHIFTS_TABLE = "CREATE TABLE " + tShifts + "(" + cId
				+ " INTEGER PRIMARY KEY," + cShiftJobId + " INTEGER,"
				+ cShiftFromDate + " INTEGER," + cShiftEndDate + " INTEGER,"
				+ cShiftAdditionPercent + " REAL," + cShiftTips + " REAL,"
				+ cShiftNotes + " TEXT," + cShiftClientPay + " REAL ,"
				+ cShiftBreaks + " REAL ," + cShiftClientName + " TEXT ,"
				+ cShiftClientPhone + " TEXT ," + cShiftClientAddress
				+ " TEXT, " + cShiftClientMail + " TEXT" + ")";
		db.execSQL(CREATE_SHIFTS_TABLE);

		String CREATE_JOBS_TABLE = "CREATE TABLE " + tJobs + "(" + cId
				+ " INTEGER PRIMARY KEY," + cJobName + " TEXT," + cJobicon
				+ " INTEGER," + cJobSalaryType + " INTEGER,"
				+ cJobSalaryPerHour + " REAL," + cJobAddress + " TEXT,"
				+ cJobColor + " INTEGER" + ")";
		db.execSQL(CREATE_JOBS_TABLE);
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + tShifts);
		// Both tables are dropped regardless of oldVersion and newVersion, so every stored shift
		// and job is lost before onCreate rebuilds the empty schema.
		db.execSQL("DROP TABLE IF EXISTS " + tJobs);

		// Create tables again
		onCreate(db);
	}

	public void insert(Storable val) {
		try {
			SQLiteDatabase db = this.getWritableDatabase();

			// db.insert returns the new row id, or -1 on failure, and that value is written back
			// into the object so callers can key it in memory; any exception is printed and
			// swallowed, leaving the id unchanged.
			val.setId(db.insert(val.getTableName(), null, val.getCV()));
			db.close(); // Closing database connection
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the table name and id of val are used; the result is a new instance of c filled from
	 * the matching row, or null when no row matches or c cannot be instantiated.
	 */
	public Storable getValue(Storable val, Class<?> c) {
		Storable storable = null;
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query(val.getTableName(), null, cId + "=?",
				new String[] { String.valueOf(val.getId()) }, null, null, null,
				null);
		if (cursor != null && !cursor.moveToFirst()) {
			cursor.close();
			return storable;
		}

		try {
			val = (Storable) c.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			cursor.close();
			return storable;
		}
		// moveToFirst above already put the cursor on the matching row, so fillFromCursor reads
		// that row.
		storable = val.fillFromCursor(cursor);
		cursor.close();
		return storable;
	}

	public int updateValue(Storable val) {
		SQLiteDatabase db = this.getWritableDatabase();

		// Returns the number of rows changed: 1 when the id exists, 0 when it does not.
		return db.update(val.getTableName(), val.getCV(), cId + " = ?",
				new String[] { String.valueOf(val.getId()) });
	}

	public void deleteValue(Storable val) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(val.getTableName(), cId + " = ?",
				new String[] { String.valueOf(val.getId()) });
		db.close();
	}

	/**
	 * Reads every row of table into new instances of c; if instantiation fails, the rows read so
	 * far are returned.
	 */
	public List<Storable> getAllValues(String table, Class<?> c) {
		List<Storable> valueList = new Vector<Storable>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + table;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				Storable nVal;
				try {
					nVal = (Storable) c.newInstance();
				} catch (Exception e) {
					e.printStackTrace();
					cursor.close();
					return valueList;
				}
				nVal.fillFromCursor(cursor);
				valueList.add(nVal);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return valueList;
	}

	/**
	 * Same as getAllValues but keyed by each object's id as set by fillFromCursor; c must
	 * implement Storable or the cast throws.
	 */
	public <T> HashMap<Long, T> getAllValuesAsHashMap(String table, Class<T> c) {
		HashMap<Long, T> valueList = new HashMap<Long, T>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + table;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				Storable nVal;
				try {
					nVal = (Storable) c.newInstance();
				} catch (Exception e) {
					e.printStackTrace();
					cursor.close();
					return valueList;
				}
				nVal.fillFromCursor(cursor);
				valueList.put(nVal.getId(), (T) nVal);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return valueList;
	}

	public int getValuesCount(String table) {
		// Counts rows by selecting them all and reading the cursor's count; an empty table gives
		// 0.
		String countQuery = "SELECT  * FROM " + table;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
}
