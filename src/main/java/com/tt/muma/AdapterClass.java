/*
 * Every query and write goes through db(), which opens the database again through ConnectDB
 * whenever it is not open, so calls work after close() as well. Results come back in one of two
 * shapes: copy() gives a MatrixCursor with each value in its SQLite type, and rows() gives lists
 * of text values; both close the database cursor before they return. Writes build their
 * ContentValues from parallel column and value arrays. Where clauses are plain text with no bound
 * arguments; only the getAllRowsAsArrays overload that takes args binds ? values.
 */
package com.tt.muma;

import java.util.ArrayList;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Reads and writes one table of the app's database (ConnectDB). Cursors are copied into memory,
 * so callers can still read them, or keep them managed, after close().
 */
public class AdapterClass {

	private final Context mContext;
	private final String mTable;
	/**
	 * Replaced by each Open(); close() closes only the latest one.
	 */
	private ConnectDB mHelper;
	/**
	 * Null until the first Open(); db() checks it before each use.
	 */
	private SQLiteDatabase mDb;

	public AdapterClass(Context context, String table) {
		mContext = context;
		mTable = table;
	}

	/**
	 * Makes a new ConnectDB on each call and keeps its writable database; it returns this so that
	 * it can be chained after the constructor.
	 */
	public AdapterClass Open() {
		mHelper = new ConnectDB(mContext);
		mDb = mHelper.getWritableDatabase();
		return this;
	}

	/** The open database; a call after close() opens it again. */
	private SQLiteDatabase db() {
		if (mDb == null || !mDb.isOpen()) {
			Open();
		}
		return mDb;
	}

	public void close() {
		if (mHelper != null) {
			mHelper.close();
		}
	}

	public Cursor fetchRecords(String[] columns, String where) {
		// No group, having or order clause is given, so rows come in whatever order SQLite returns
		// them.
		return copy(db().query(mTable, columns, where, null, null, null, null));
	}

	public Cursor RandomFetch(String[] columns, String where, String orderBy) {
		return copy(db().query(mTable, columns, where, null, null, null, orderBy));
	}

	public Cursor fetchJoins(String sql) {
		return copy(db().rawQuery(sql, null));
	}

	/**
	 * Every value is read as text, so an integer 3 comes back as "3".
	 */
	public ArrayList<ArrayList<Object>> getAllRowsAsArrays(String sql) {
		return rows(db().rawQuery(sql, null));
	}

	/** The same, with the values of the statement's ? marks. */
	public ArrayList<ArrayList<Object>> getAllRowsAsArrays(String sql, String[] args) {
		return rows(db().rawQuery(sql, args));
	}

	public ArrayList<ArrayList<Object>> getAllRowsAsArrays(String[] columns, String where, String orderBy) {
		return rows(db().query(mTable, columns, where, null, null, null, orderBy));
	}

	/**
	 * Gives the new row id, or -1 when SQLite rejects the insert.
	 */
	public long insertquery(String[] columns, String[] values) {
		return db().insert(mTable, null, pairs(columns, values));
	}

	/** True only when a row was changed; a failing statement gives false. */
	public boolean updatequery(String where, String[] columns, String[] values) {
		try {
			return db().update(mTable, pairs(columns, values), where, null) > 0;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Gives the number of rows deleted; a null where deletes every row of the table.
	 */
	public int deletequery(String where) {
		return db().delete(mTable, where, null);
	}

	/**
	 * Each statement runs on its own with no transaction, so when one throws, the statements
	 * before it stay applied.
	 */
	public void insertfullQuery(String[] statements) {
		for (String statement : statements) {
			db().execSQL(statement);
		}
	}

	public void copyTable(String sql) {
		db().execSQL(sql);
	}

	private static ContentValues pairs(String[] columns, String[] values) {
		ContentValues contentValues = new ContentValues();
		// Pairs are made only up to the shorter array: 3 columns with 2 values writes just the
		// first two columns.
		for (int i = 0; i < Math.min(columns.length, values.length); i++) {
			contentValues.put(columns[i], values[i]);
		}
		return contentValues;
	}

	private static Cursor copy(Cursor cursor) {
		// The row count is passed only as the starting capacity of the copy.
		MatrixCursor matrix = new MatrixCursor(cursor.getColumnNames(), cursor.getCount());
		while (cursor.moveToNext()) {
			Object[] row = new Object[cursor.getColumnCount()];
			for (int i = 0; i < row.length; i++) {
				// Keeps each value's storage type: integers become Long, floats Double, blobs
				// byte[], and text and NULL are read with getString.
				switch (cursor.getType(i)) {
				case Cursor.FIELD_TYPE_INTEGER:
					row[i] = cursor.getLong(i);
					break;
				case Cursor.FIELD_TYPE_FLOAT:
					row[i] = cursor.getDouble(i);
					break;
				case Cursor.FIELD_TYPE_BLOB:
					row[i] = cursor.getBlob(i);
					break;
				default:
					row[i] = cursor.getString(i);
				}
			}
			matrix.addRow(row);
		}
		// The copy holds every row by this point, so the database cursor can be closed before it
		// is returned.
		cursor.close();
		return matrix;
	}

	private static ArrayList<ArrayList<Object>> rows(Cursor cursor) {
		ArrayList<ArrayList<Object>> rows = new ArrayList<ArrayList<Object>>();
		while (cursor.moveToNext()) {
			ArrayList<Object> row = new ArrayList<Object>();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				// SQL NULL becomes "", so a caller cannot tell NULL from an empty string.
				row.add(cursor.isNull(i) ? "" : cursor.getString(i));
			}
			rows.add(row);
		}
		cursor.close();
		return rows;
	}
}
