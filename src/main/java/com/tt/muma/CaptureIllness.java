/*
 * Takes a photo for an illness note, saves it in that note's folder and records it in the illness
 * gallery table. onCreate reads the ILL_OID extra and starts the camera, and onActivityResult
 * passes the result to getFolderNames. That method creates the folder, writes the image through
 * createFile, inserts the gallery row and then updates the parent illness through
 * saveIllnessModificationTime. createFile sets imgId and the insert reads it afterwards, so these
 * calls must keep this order.
 */
package com.tt.muma;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class CaptureIllness extends Activity implements
		MediaScannerConnection.MediaScannerConnectionClient {

	private static final int CAMERA_ACTIVITY = 0;
	public String[] allFiles;
	public String[] allphotos;
	private Intent mIntent;
	ViewFlipper vF;
	private String imgId;

	private String ill_oid;
	ImageView left, right;

	private MediaScannerConnection conn;
	private String SCAN_PATH;
	private static final String FILE_TYPE = "*/*";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Callers must pass the ILL_OID extra; with no extras at all, getExtras() returns null.
		ill_oid = getIntent().getExtras().getString("ILL_OID");

		mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		mIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString());

		startActivityForResult(mIntent, CAMERA_ACTIVITY);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Creates path under the app's data folder; it returns false only when the directory is
	 * missing and cannot be made.
	 */
	public static boolean createDirIfNotExists(String path) {
		boolean ret = true;

		File file = new File(Environment.getExternalStorageDirectory()
				+ "/Android/data/com.tt.muma/", path);
		if (!file.exists()) {
			if (!file.mkdirs()) {
				ret = false;
			}
		}
		return ret;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture writes no file and no row.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case CAMERA_ACTIVITY:
				String flag = "Create";
				try {
					getFolderNames(data, flag, null);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			}

		}
	}

	private void getFolderNames(Intent data, String flag, String oid)
			throws NumberFormatException, ClientProtocolException,
			Resources.NotFoundException, JSONException, IOException {
		createDirIfNotExists("Illness" + ill_oid);

		createFile(0, data,
				Environment.getExternalStorageDirectory()
						+ "/Android/data/com.tt.muma/Illness" + ill_oid
						+ "/");

		LogWrite.writeLog(getResources().getString(
				R.string.capture_illness_save), this);

		// The values follow the column order from getColumns_illness_gallery; the image path uses
		// the imgId that createFile has just set.
		AdapterClass acPP = new AdapterClass(getApplicationContext(),
				DatabaseDetail.TABLE_ILLNESS_GALLERY);
		acPP.Open();
		acPP.insertquery(
				Global.getColumns(DatabaseDetail.getColumns_illness_gallery()),
				new String[] { "" + Global.current_BabyOid + "", "" + ill_oid + "",
						Global.getDate() + "",
						Environment.getExternalStorageDirectory()
								+ "/Android/data/com.tt.muma/Illness" + ill_oid
								+ "/" + imgId + ".png", "0",
						"" + Global.getDateTime() + "",
						"" + Global.getDateTime() + "", " " });
		acPP.close();
		saveIllnessModificationTime();
	}

	public void saveIllnessModificationTime() {
		AdapterClass ac = new AdapterClass(getApplicationContext(),
				DatabaseDetail.TABLE_ILLNESS_MASTER);
		ac.Open();
		// ill_oid is a SYMPTOM_NOTES id; the illness to mark is the note's.
		ArrayList<ArrayList<Object>> note = ac.getAllRowsAsArrays("SELECT ILL_OID FROM SYMPTOM_NOTES WHERE _id=?", new String[] { "" + ill_oid });
		String illness = note.isEmpty() ? "" : note.get(0).get(0).toString();
		// A status-1 row moves to 2 and a status-2 row stays at 2; only when both updates report
		// false is a status-0 row updated, keeping 0. Each case also stamps
		// LAST_MODIFICATION_TIME.
		if (!ac.updatequery("CHILD_OID=" + Global.current_BabyOid
				+ " AND STATUS=1 AND _id=" + illness, new String[] {
				"LAST_MODIFICATION_TIME", "STATUS" }, new String[] {
				Global.getDate(), "2" })) {
			if (!ac.updatequery("CHILD_OID=" + Global.current_BabyOid
					+ " AND STATUS=2 AND _id=" + illness, new String[] {
					"LAST_MODIFICATION_TIME", "STATUS" }, new String[] {
					Global.getDate(), "2" })) {
				ac.updatequery("CHILD_OID=" + Global.current_BabyOid
						+ " AND STATUS=0 AND _id=" + illness, new String[] {
						"LAST_MODIFICATION_TIME", "STATUS" }, new String[] {
						Global.getDate(), "0" });
			}
		}
		ac.close();
	}

	@Override
	public void onMediaScannerConnected() {
		conn.scanFile(SCAN_PATH, FILE_TYPE);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		// When the scan returns a URI it is opened in a viewer; either way the connection is
		// released and cleared.
		try {
			if (uri != null) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(uri);
				startActivity(intent);
			}
		} finally {
			conn.disconnect();
			conn = null;
		}
	}

	private void createFile(int item, Intent data, String dir) {

		// The image saved is the bitmap in the result's "data" extra, not a file at EXTRA_OUTPUT.
		Bitmap bm = (Bitmap) data.getExtras().get("data");
		Bundle b = mIntent.getExtras();
		// onCreate put EXTRA_OUTPUT into mIntent, so the file branch runs; the MediaStore insert
		// runs only when that key is missing.
		if (b != null && b.containsKey(MediaStore.EXTRA_OUTPUT)) {

			File file = new File(dir);

			allFiles = file.list();

			Calendar capturedate = Calendar.getInstance();
			// Month is zero-based; the 24-hour hour, minute and second are kept apart, e.g.
			// 5-2-2020-15-4-5 for 15:04:05.
			imgId = capturedate.get(Calendar.DAY_OF_MONTH) + "-"
					+ capturedate.get(Calendar.MONTH) + "-"
					+ capturedate.get(Calendar.YEAR) + "-"
					+ capturedate.get(Calendar.HOUR_OF_DAY) + "-"
					+ capturedate.get(Calendar.MINUTE) + "-"
					+ capturedate.get(Calendar.SECOND);

			File f = new File(file, imgId + ".png");

			try {

				FileOutputStream fOut = new FileOutputStream(f);

				// PNG is lossless, so the quality value 80 does not change the output.
				bm.compress(Bitmap.CompressFormat.PNG, 80, fOut);
				fOut.flush();
				fOut.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {

			MediaStore.Images.Media.insertImage(getContentResolver(), bm,
					null, null);
		}
		// finish() only schedules the close, so getFolderNames still runs its insert and update
		// after this returns.
		finish();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to this activity, for example from the camera, closes it at once.
		finish();
	}

}
