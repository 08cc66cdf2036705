package com.tt.muma;

import java.io.File;

/** The app's database is a real file on this machine: each test starts without it. */
public class TestDatabase {

	public static void delete() {
		File folder = new File("/data/data/com.tt.muma/databases");
		File[] files = folder.listFiles();
		if (files != null) {
			for (File file : files) {
				// startsWith also deletes files next to the database, such as MUM.sqlite-journal.
				if (file.getName().startsWith("MUM.sqlite")) {
					file.delete();
				}
			}
		}
	}
}
