/*
 * Captures a gallery photo for the current child into the selected folder, keeps a compressed copy
 * and keeps the gallery table in step with it. onCreate builds the target file through
 * getImageUri, which also inserts the database row before the camera runs, and then starts the
 * camera. onActivityResult either compresses the capture and starts a media scan or, on cancel,
 * removes an empty file and its row, finishing the activity in both cases. The imgId, SCAN_PATH
 * and uri_compress fields set in getImageUri are read by these later steps.
 */
package com.tt.muma;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraActivity extends Activity implements
		MediaScannerConnection.MediaScannerConnectionClient {

	private String imgId;
	Uri uri_compress;
	ImageView left,right;

	// scanner for camera
	private MediaScannerConnection conn;
	private String SCAN_PATH;
	private static final String FILE_TYPE = "*/*";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// The camera writes its full-size image to the extensionless file that getImageUri names.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());

		startActivityForResult(intent,1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	/**
	 * Creates path under the current child's folder; it returns true when the directory already
	 * exists and false only when mkdirs fails.
	 */
	public static boolean createDirIfNotExists(String path) {
		boolean ret = true;

		File file = new File(Environment.getExternalStorageDirectory()
				+ "/Android/data/com.tt.muma/child"
				+ Global.current_BabyOid + "/", path);
		if (!file.exists()) {
			if (!file.mkdirs()) {
				ret = false;
			}
		}
		return ret;
	}

	private Uri getImageUri() {

		File folder = new File(Environment.getExternalStorageDirectory()
				+ "/Android/data/com.tt.muma/child"
				+ Global.current_BabyOid + "/"
				+ Global.selected_folder + "/");
		if (!folder.exists()) {
			folder.mkdirs();
		}
			// imgId carries no extension: the raw capture uses it bare and the compressed copy
			// adds ".png".
			imgId = "MUM_"

					+ Global.getImageCurrentDateTime();

		File file = new File(Environment.getExternalStorageDirectory()
				+ "/Android/data/com.tt.muma/child"
				+ Global.current_BabyOid + "/"
				+ Global.selected_folder + "/", imgId + "");

		Uri imgUri = Uri.fromFile(file);

		SCAN_PATH = Environment.getExternalStorageDirectory()
				+ "/Android/data/com.tt.muma/child"
				+ Global.current_BabyOid + "/"
				+ Global.selected_folder + "/" + imgId + ".png";
		
				// The gallery row is written before any capture, so a cancelled capture has to
				// remove it again through deleteZeroSizeImageRecord.
				SaveImage();
		uri_compress = imgUri;
		
		
		return imgUri;

		
	}

	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode != RESULT_CANCELED) {

			try {
				CompressImage();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		if (resultCode == RESULT_CANCELED) {
			deleteZeroSizeFile();
		}
		finish();
		
	}

	public void deleteZeroSizeFile() {
		// The file the camera was to write; a missing file also reports length 0, so the
		// database record is still deleted.
		File file_delete = new File(uri_compress.getPath());
		if (file_delete.length() == 0) {
			file_delete.delete();
			deleteZeroSizeImageRecord();
		}
	}

	public void CompressImage() throws IOException {

		
		// get the file path and name
		File compressedFile = new File(Environment.getExternalStorageDirectory()
				+ "/Android/data/com.tt.muma/child"
				+ Global.current_BabyOid + "/"
				+ Global.selected_folder + "/", imgId + ".png");
		// store the compress file
		FileOutputStream fos = new FileOutputStream(compressedFile);
		// Reads the raw capture back through the content resolver, then re-encodes it as JPEG at
		// quality 40 into the ".png" name that SCAN_PATH points to.
		Bitmap bitmapOrg = MediaStore.Images.Media.getBitmap(
				getContentResolver(), uri_compress);
		
		bitmapOrg.compress(Bitmap.CompressFormat.JPEG, 40, fos);
		fos.close();
		
		File rawFile = new File(Environment.getExternalStorageDirectory()
				+ "/Android/data/com.tt.muma/child"
				+ Global.current_BabyOid + "/"
				+ Global.selected_folder + "/", imgId + "");
		// Once the smaller copy is written, the raw capture is removed.
		rawFile.delete();
		startScan();
	}

	public void deleteZeroSizeImageRecord() {

		AdapterClass acInsert = new AdapterClass(getApplicationContext(),
				DatabaseDetail.TABLE_CHILD_GALLERY);
		acInsert.Open();
		// Matches the row SaveImage inserted: the name without extension and the folder path
		// ending in a slash.
		acInsert.deletequery("IMAGE_NAME='" + imgId
				+ "' AND PATH='"
				+ Environment.getExternalStorageDirectory()
				+ "/Android/data/com.tt.muma/child"
				+ Global.current_BabyOid + "/"
				+ Global.selected_folder + "/" + "'");
		acInsert.close();

	}

	private void startScan() {
		// Drops any earlier connection first; connecting triggers onMediaScannerConnected, which
		// scans SCAN_PATH, and onScanCompleted disconnects.
		if (conn != null) {
			conn.disconnect();
		}
		conn = new MediaScannerConnection(this, this);
		conn.connect();
	}

	@Override
	public void onMediaScannerConnected() {
		conn.scanFile(SCAN_PATH, FILE_TYPE);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		conn.disconnect();
	}

	private void SaveImage() {
		LogWrite.writeLog(
				getResources().getString(R.string.gallery_save),
				this);
		createDirIfNotExists(Global.selected_folder);
		AdapterClass acInsert = new AdapterClass(getApplicationContext(),
				DatabaseDetail.TABLE_CHILD_GALLERY);
		acInsert.Open();
		acInsert.insertquery(

				Global.getColumns(DatabaseDetail
						.getColumns_child_gallery()),
				new String[] { "" + Global.current_BabyOid + "", "" + imgId + "",
						"0", "" + Global.getDate() + "",
						"" + Global.getDate() + "", " ",
						Global.selected_folder,
						Environment.getExternalStorageDirectory()
								+ "/Android/data/com.tt.muma/child"
								+ Global.current_BabyOid + "/"
								+ Global.selected_folder + "/", "0", " " });
		acInsert.close();
	}

	/**
	 * Deletes the contents depth first, then path itself, and returns whether that last delete
	 * succeeded.
	 */
	public boolean deleteDirectory(File path) {
		if (path.exists()) {
			File[] files = path.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					deleteDirectory(files[i]);
				} else {
					files[i].delete();
				}
			}
		}
		return (path.delete());
	}

	@Override
	protected void onRestart() {

		super.onRestart();

	}

}
