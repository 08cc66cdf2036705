/*
 * Opens the app's SQLite database at a fixed path, at version 1.
 */
package com.tt.muma;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ConnectDB extends SQLiteOpenHelper {

Context mContext;

	final private static int DATABASE_VERSION = 1;
	
	final private static String DATABASE_NAME ="//data/data/com.tt.muma/databases/MUM.sqlite";
	
	
	public ConnectDB(Context context) {
		
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	

	/**
	 * Creates no tables; the helper builds none on a new file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}
   
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops user_profile and recreates nothing, since onCreate is empty.
		db.execSQL("Drop Table if exists user_profile");
		onCreate(db);

	}

}
