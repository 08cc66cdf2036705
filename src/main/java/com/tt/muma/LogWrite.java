package com.tt.muma;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.content.Context;
import android.os.Environment;

/**
 * Appends what the user does, one timed line each, to the log file that ServiceLog uploads.
 */
public class LogWrite {

	public static void writeLog(String message, Context context) {
		try {
			File folder = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.mumlog/mum");
			folder.mkdirs();
			// true appends. There is one file per Global.IMEI_NO value.
			FileWriter writer = new FileWriter(new File(folder, Global.IMEI_NO + ".log"), true);
			// Device-local time as yyyy-MM-dd HH:mm:ss, with no zone written.
			writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + message + "\n");
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
