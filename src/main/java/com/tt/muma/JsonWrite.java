package com.tt.muma;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import android.os.Environment;

/**
 * Writes the rows to sync as JSON to the file that ServiceLog uploads.
 */
public class JsonWrite {

	public static void writeJson(String json) {
		try {
			File folder = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.mumlog/mum");
			folder.mkdirs();
			// Each call replaces the whole file rather than appending to it.
			FileWriter writer = new FileWriter(new File(folder, "JsonWrite.txt"));
			writer.write(json);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
