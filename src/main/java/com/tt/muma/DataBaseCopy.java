package com.tt.muma;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Puts the shipped database in place when there is none yet: it runs the SQL script of the
 * assets, which creates every table and its seed rows.
 */
public class DataBaseCopy {

	public static final String DATABASE_PATH = "//data/data/com.tt.muma/databases/MUM.sqlite";

	public static final String SCRIPT = "mum.sql";

	public DataBaseCopy(Context context) throws IOException {
		File database = new File(DATABASE_PATH);
		// Any existing file, even an empty one, is kept and the script is not run.
		if (database.exists()) {
			return;
		}
		database.getParentFile().mkdirs();
		BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(SCRIPT), "UTF-8"));
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(database, null);
		try {
			db.beginTransaction();
			StringBuilder statement = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				statement.append(line).append('\n');
				// A statement ends at a line whose text ends in ';'. A ';' inside a line does not
				// split it.
				if (line.trim().endsWith(";")) {
					db.execSQL(statement.toString());
					statement.setLength(0);
				}
			}
			// Only a script that runs to its end is committed.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
			reader.close();
		}
	}
}
