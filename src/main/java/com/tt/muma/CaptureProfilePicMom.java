/*
 * Takes a new picture with the camera for the gallery entry marked status_pic 3, filed under the
 * child in Global.current_BabyOid, keeps a compressed copy in its Anonymous folder and has the
 * media scanner index it. getImageUri sets imgId, uri_compress and SCAN_PATH before the camera
 * starts, and the saved state keeps them across re-creation. On any result but cancel,
 * CompressImage re-encodes the picture, deletes the raw file, then calls getFolderNames for the
 * table and startScan, whose callbacks scan and disconnect.
 */
package com.tt.muma;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CaptureProfilePicMom extends Activity
		implements MediaScannerConnection.MediaScannerConnectionClient {
	
	private String imgId;
	Uri uri_compress;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set before any path is built, since getImageUri and CompressImage both read it.
		Global.selected_folder="Anonymous";
		// Made again while the camera is open: its picture comes back under the names kept.
		if(savedInstanceState!=null){
			imgId=savedInstanceState.getString("imgId");
			uri_compress=savedInstanceState.getParcelable("uri_compress");
			SCAN_PATH=savedInstanceState.getString("SCAN_PATH");
			// Skips a second launch; the pending camera result arrives at this new instance with
			// the restored names.
			return;
		}
				
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,getImageUri());

		startActivityForResult(intent, 1);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("imgId", imgId);
		outState.putParcelable("uri_compress", uri_compress);
		outState.putString("SCAN_PATH", SCAN_PATH);
	}

	//getting the Image Uri for the passing to camera activity to save image
	
	private Uri getImageUri(){
		// Makes the child's folder so the camera has somewhere to write.
		File make_dir = new File(Environment.getExternalStorageDirectory()+"/Android/data/com.tt.muma/child"+Global.current_BabyOid+"/"+Global.selected_folder+"/"); //path of the file
		if(!make_dir.exists()){
			make_dir.mkdirs();
		}
		//making the file name from the current date and time
	imgId="MUM_"+Global.getImageCurrentDateTime();
	
	//modifying the path for the new created file
	File photo = new File(Environment.getExternalStorageDirectory()+"/Android/data/com.tt.muma/child"+Global.current_BabyOid+"/"+Global.selected_folder+"/", imgId+"");
	
	//setting the uri and sending it to img capture activity through intent
	
	Uri imgUri = Uri.fromFile(photo);

	//getting the scan path for media scanner and saving
	
	SCAN_PATH=Environment.getExternalStorageDirectory()+"/Android/data/com.tt.muma/child"+Global.current_BabyOid+"/"+Global.selected_folder+"/"+imgId+".png";
	// CompressImage decodes from this same URI, so it must be the file handed to the camera.
	uri_compress=imgUri;
	return imgUri;
	}


	@Override
	protected void onResume() {
		super.onResume();		
	}
	
	//function for creating directory for image on sdcard
	
	public static boolean createDirIfNotExists(String path) {
        // Relative to the external storage root; false only when the folder is missing and cannot
        // be made.
        boolean ret = true;

        File file = new File(Environment.getExternalStorageDirectory(), path);
        if (!file.exists()) {
                if (!file.mkdirs()) {
                        ret = false;
                }
        }
        return ret;
}
	//called when camera activity ended and returned
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode==0){
			
		}
		else{
			try {
				CompressImage();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void getFolderNames(){
		LogWrite.writeLog(getResources().getString(R.string.capture_profile_pic_mom_save),this);
		// Makes sure the Anonymous folder recorded in the new row exists.
		createDirIfNotExists("/Android/data/com.tt.muma/child"+Global.current_BabyOid+"/Anonymous/");
		AdapterClass acPP = new AdapterClass(getApplicationContext(),DatabaseDetail.TABLE_CHILD_GALLERY);
		acPP.Open();
		Cursor l_cursor;
		// Unlike the child profile query, this matches status_pic 3 rows of every child, so a new
		// picture demotes them all.
		l_cursor = acPP.fetchRecords(new String[]{"STATUS"},"status_pic=3");
		startManagingCursor(l_cursor);
		l_cursor.moveToFirst();
		if(l_cursor.getCount()!=0){
			// Only the first row's STATUS decides: "0" keeps status 0 for all matches, anything
			// else sets 2.
			if(l_cursor.getString(0).toString().equals("0")){
				acPP.updatequery("status_pic=3 ", new String[]{"status_pic","status"}, new String[]{"0","0"});
			}
			else{
				acPP.updatequery("status_pic=3 ", new String[]{"status_pic","status"}, new String[]{"0","2"});
			}
			
		}
	
		// Inserts the replacement row with status_pic "3", the bare imgId and the Anonymous folder
		// path, in the order of getColumns_child_gallery.
		acPP.insertquery(Global.getColumns(DatabaseDetail.getColumns_child_gallery()), new String[]{Global.current_BabyOid+"", imgId+"", "3",Global.getDateTime()+"",Global.getDateTime()+"", "","Anonymous",Environment
				.getExternalStorageDirectory()
				+ "/Android/data/com.tt.muma/child"+Global.current_BabyOid+"/Anonymous/","0"," "});
		acPP.close();	
	}
	
	public void CompressImage() throws IOException{

		File compressedFile = new File(Environment
				.getExternalStorageDirectory()
				+ "/Android/data/com.tt.muma/child"+Global.current_BabyOid+"/"+Global.selected_folder+"/", imgId+".png"); // path of the file

		FileOutputStream fos = new FileOutputStream(compressedFile);
		Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),uri_compress);
		// JPEG at quality 40, written to the .png name that SCAN_PATH points at.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 40, fos);
		fos.close();
		
			File rawFile = new File(Environment
					.getExternalStorageDirectory()
					+ "/Android/data/com.tt.muma/child"+Global.current_BabyOid+"/"+Global.selected_folder+"/", imgId); // path of the file
			// Deleted only after the compressed copy is written.
			rawFile.delete();
			
		getFolderNames();
		startScan();
	}

	private MediaScannerConnection conn;
	private String SCAN_PATH;
	private static final String FILE_TYPE = "*/*";

	@Override
	public void onMediaScannerConnected() {	
		conn.scanFile(SCAN_PATH, FILE_TYPE);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		
		conn.disconnect();
		conn=null;
	}

	private void startScan() {
		
		if(conn!=null)
		{ 
			conn.disconnect();
		  
		}
		
		 // connect returns before the scan; onMediaScannerConnected does the scanning.
		 conn = new MediaScannerConnection(this, this);
		 conn.connect();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// A stopped activity, such as one covered by the camera, closes on restart.
		finish();
	}
}
