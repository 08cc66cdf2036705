/*
 * Takes a new profile picture with the camera, keeps a compressed copy in the child's Anonymous
 * folder, records it in the child gallery table and has the media scanner index it. getImageUri
 * fixes imgId, uri_compress and SCAN_PATH before the camera starts, and the saved state carries
 * them across re-creation. After any result but cancel, CompressImage re-encodes the picture and
 * deletes the raw file, getFolderNames updates the table, then startScan runs the scan through the
 * two scanner callbacks.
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

public class CaptureProfilePic extends Activity
		implements MediaScannerConnection.MediaScannerConnectionClient {
	
	/**
	 * Name without extension, MUM_ plus a time stamp; the camera writes to this bare name and the
	 * compressed copy adds .png.
	 */
	private String imgId;
	Uri uri_compress;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// All paths are built from this shared folder name, so it is set first.
		Global.selected_folder="Anonymous";
		// Made again while the camera is open: its picture comes back under the names kept.
		if(savedInstanceState!=null){
			imgId=savedInstanceState.getString("imgId");
			uri_compress=savedInstanceState.getParcelable("uri_compress");
			SCAN_PATH=savedInstanceState.getString("SCAN_PATH");
			// No second camera launch: the first one's result arrives at this new instance.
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
		File make_dir = new File(Environment.getExternalStorageDirectory()+"/Android/data/com.tt.muma/child"+Global.current_BabyPicOid+"/"+Global.selected_folder+"/"); //path of the file
		if(!make_dir.exists()){
			make_dir.mkdirs();
		}
		//making the file name from the current date and time
	imgId="MUM_"+Global.getImageCurrentDateTime();
	
	
	
	//modifying the path for the new created file
	File photo = new File(Environment.getExternalStorageDirectory()+"/Android/data/com.tt.muma/child"+Global.current_BabyPicOid+"/"+Global.selected_folder+"/", imgId+"");
	
	//setting the uri and sending it to img capture activity through intent
	
	Uri imgUri = Uri.fromFile(photo);

	//getting the scan path for media scanner and saving
	
	SCAN_PATH=Environment.getExternalStorageDirectory()+"/Android/data/com.tt.muma/child"+Global.current_BabyPicOid+"/"+Global.selected_folder+"/"+imgId+".png";
	// With current_BabyPicOid 5 the camera writes .../child5/Anonymous/MUM_<stamp>, and SCAN_PATH
	// is that path plus .png, the file CompressImage writes.
	uri_compress=imgUri;
	return imgUri;
	}


	@Override
	protected void onResume() {
		super.onResume();		
	}
	
	//function for creating directory for image on sdcard
	
	public static boolean createDirIfNotExists(String path) {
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
		
		// Code 0 is RESULT_CANCELED and records nothing; any other code, whatever the request
		// code, goes on to compression.
		if(resultCode==0){
			
		}
		else{
			try {
				CompressImage();
			} catch (IOException e) {
				// A failure here also skips the table update and the scan at the end of
				// CompressImage.
				e.printStackTrace();
			}
		}
	}
	
	
	public void CompressImage() throws IOException{

		File compressedFile = new File(Environment
				.getExternalStorageDirectory()
				+ "/Android/data/com.tt.muma/child"+Global.current_BabyPicOid+"/"+Global.selected_folder+"/", imgId+".png"); // path of the file

		FileOutputStream fos = new FileOutputStream(compressedFile);
		Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri_compress);
		// The bytes are JPEG at quality 40 whatever the extension.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 40, fos);
		fos.close();
		
		
		File rawFile = new File(Environment
				.getExternalStorageDirectory()
				+ "/Android/data/com.tt.muma/child"+Global.current_BabyPicOid+"/"+Global.selected_folder+"/", imgId); // path of the file
		// The raw file goes only once the compressed copy is written.
		rawFile.delete();
		getFolderNames();
		startScan();
	}
	
	private void getFolderNames(){
		LogWrite.writeLog(getResources().getString(R.string.capture_profile_pic_save),this);
		AdapterClass acPP = new AdapterClass(getApplicationContext(), DatabaseDetail.TABLE_CHILD_GALLERY);	
		acPP.Open();
		Cursor l_cursor;
		l_cursor =acPP.fetchRecords(new String[]{"STATUS"},"status_pic=1"+" AND "+"CHILD_OID"+"='"+Global.current_BabyPicOid+"'");
		startManagingCursor(l_cursor);
		l_cursor.moveToFirst();
		if(l_cursor.getCount()!=0){
			// The first row's STATUS decides for all matching rows: "0" keeps status 0, anything
			// else sets 2; either way status_pic drops to 0 before the new row with status_pic 1
			// is added.
			if(l_cursor.getString(0).toString().equals("0")){
				acPP.updatequery("status_pic=1"+" AND "+"CHILD_OID"+"='"+Global.current_BabyPicOid+"'", new String[]{"status_pic","status"}, new String[]{"0","0"});
			}
			else{
				acPP.updatequery("status_pic=1"+" AND "+"CHILD_OID"+"='"+Global.current_BabyPicOid+"'", new String[]{"status_pic","status"}, new String[]{"0","2"});
			}
		}		
		// Values follow the column order of getColumns_child_gallery; the name is stored without
		// .png.
		acPP.insertquery(Global.getColumns(DatabaseDetail.getColumns_child_gallery()), new String[]{Global.current_BabyPicOid+"", imgId, "1",Global.getDateTime()+"",Global.getDateTime()+"","","Anonymous",Environment
																								   					.getExternalStorageDirectory()
																								   					+ "/Android/data/com.tt.muma/child"+Global.current_BabyPicOid+"/Anonymous/","0"," "});
		acPP.close();
	}

	/**
	 * Null except while a scan is pending.
	 */
	private MediaScannerConnection conn;
	private String SCAN_PATH;
	private static final String FILE_TYPE ="*/*";

	private void startScan() {
		
		if(conn!=null)
		{ 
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
		conn=null;
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Once stopped, for example while the camera covered it, the activity closes as soon as it
		// restarts.
		finish();
	}

}
