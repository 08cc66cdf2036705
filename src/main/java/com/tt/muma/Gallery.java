/*
 * Shows five photo categories for the current child, each backed by a folder under external
 * storage and by rows in the child gallery table. onCreate finds the views, loads a thumbnail for
 * each category, creates the folders and writes the count labels. Tapping a category sets
 * Global.selected_folder and the folder field, then opens a popup to view, take or import
 * pictures. Viewing and importing both go through startScan: the media scanner connects, scans
 * SCAN_PATH, and onScanCompleted opens a viewer unless boolean_import_flag marks the scan as part
 * of an import. The shared state is held in folder, SCAN_PATH, boolean_import_flag, conn and the
 * Global statics.
 */
package com.tt.muma;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery extends Activity implements
		MediaScannerConnectionClient {
	/**
	 * Target folder of the last tapped category; copyImage writes imports into it, so it must be
	 * set by a category tap before the import option can run.
	 */
	File folder;
	/**
	 * The popup most recently shown by getPopUp; onKeyDown checks it so that Back closes it.
	 */
	Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.camera_gallery);

		ActivityAnimation act_anim = new ActivityAnimation(this);
		act_anim.setActivityTransitionOnLoad();

		LogWrite.writeLog(getResources().getString(R.string.gallery), Gallery.this);
		// The order matters: the image views must be found before setImages and the click handlers
		// use them, and setNumberOfImages runs after createDirectories so that the folders exist
		// when they are listed.
		setDeclarations();
		setImages();
		createDirectories();

		SliderLoad sl = new SliderLoad(this);
		sl.onSlider(R.id.listViewSlide, getResources().getString(R.string.slider_drag));

		setNumberOfImages();

	

		// The five category handlers follow one pattern: log, set the category name, point folder
		// at that child's category folder and list it.
		img_anonymous.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				LogWrite.writeLog(getResources().getString(R.string.gallery_anonymous), Gallery.this);

				Global.selected_folder = "Anonymous";
				folder = new File(Environment.getExternalStorageDirectory()
						+ "/Android/data/com.tt.muma/child"
						+ Global.current_BabyOid + "/"
						+ Global.selected_folder + "/");
				// The list holds every entry in the folder, in the order File.list returns them.
				allFiles = folder.list();

				if (allFiles.length != 0) {

					// Only the first listed file is scanned; its content URI is what the viewer is
					// opened with. SCAN_PATH keeps this value until another tap or an import
					// changes it.
					SCAN_PATH = Environment.getExternalStorageDirectory()
							+ "/Android/data/com.tt.muma/child"
							+ Global.current_BabyOid + "/"
							+ Global.selected_folder + "/" + allFiles[0];

					getPopUp(true);
				} else {
					getPopUp(false);
				}
			}
		});

		img_smile.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				LogWrite.writeLog(getResources().getString(R.string.gallery_smile), Gallery.this);

				Global.selected_folder = "First Smile";
				folder = new File(Environment.getExternalStorageDirectory()
						+ "/Android/data/com.tt.muma/child"
						+ Global.current_BabyOid + "/"
						+ Global.selected_folder + "/");
				allFiles = folder.list();

				if (allFiles.length != 0) {

					SCAN_PATH = Environment.getExternalStorageDirectory()
							+ "/Android/data/com.tt.muma/child"
							+ Global.current_BabyOid + "/"
							+ Global.selected_folder + "/" + allFiles[0];
					getPopUp(true);
				} else {
					getPopUp(false);
				}
			}
		});

		img_crawl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				LogWrite.writeLog(getResources().getString(R.string.gallery_crawl), Gallery.this);
				
				Global.selected_folder = "First Crawl";
				folder = new File(Environment.getExternalStorageDirectory()
						+ "/Android/data/com.tt.muma/child"
						+ Global.current_BabyOid + "/"
						+ Global.selected_folder + "/");
				allFiles = folder.list();

				if (allFiles.length != 0) {

					SCAN_PATH = Environment.getExternalStorageDirectory()
							+ "/Android/data/com.tt.muma/child"
							+ Global.current_BabyOid + "/"
							+ Global.selected_folder + "/" + allFiles[0];
					getPopUp(true);
				} else {
					getPopUp(false);
				}
			}
		});

		img_step.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				LogWrite.writeLog(getResources().getString(R.string.gallery_step), Gallery.this);
				
				Global.selected_folder = "First Step";
				folder = new File(Environment.getExternalStorageDirectory()
						+ "/Android/data/com.tt.muma/child"
						+ Global.current_BabyOid + "/"
						+ Global.selected_folder + "/");
				allFiles = folder.list();

				if (allFiles.length != 0) {

					SCAN_PATH = Environment.getExternalStorageDirectory()
							+ "/Android/data/com.tt.muma/child"
							+ Global.current_BabyOid + "/"
							+ Global.selected_folder + "/" + allFiles[0];
					getPopUp(true);
				} else {
					getPopUp(false);

				}
			}
		});

		img_tooth.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				LogWrite.writeLog(getResources().getString(R.string.gallery_tooth), Gallery.this);

				Global.selected_folder = "First Tooth";
				folder = new File(Environment.getExternalStorageDirectory()
						+ "/Android/data/com.tt.muma/child"
						+ Global.current_BabyOid + "/"
						+ Global.selected_folder + "/");
				allFiles = folder.list();

				if (allFiles.length != 0) {

					SCAN_PATH = Environment.getExternalStorageDirectory()
							+ "/Android/data/com.tt.muma/child"
							+ Global.current_BabyOid + "/"
							+ Global.selected_folder + "/" + allFiles[0];
					getPopUp(true);
				} else {
					getPopUp(false);
				}
			}
		});
	}

	/**
	 * Inflates the popup and wires its three options; hasPictures is false when the tapped folder
	 * listed no files.
	 */
	public void getPopUp(boolean hasPictures) {

		LayoutInflater layoutInflater = (LayoutInflater) Gallery.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout view = (LinearLayout) layoutInflater.inflate(
				R.layout.gallery_popup, null, true);

		Popup dialog_popup = new Popup(Gallery.this, view);

		dialog = dialog_popup.showPopup();

		TextView txt_view = (TextView) view.findViewById(R.id.txt_view_pics);
		TextView txt_take_pic = (TextView) view.findViewById(R.id.txt_take_pics);
		TextView txt_import_gallery = (TextView) view
				.findViewById(R.id.txt_import_gallery);

		// With no files, SCAN_PATH was not updated for this folder, so the view option is hidden
		// rather than scanning a path left over from an earlier tap.
		if (!hasPictures)
			txt_view.setVisibility(View.GONE);
		
		txt_view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startScan();
				dialog.dismiss();
				
			}
		});

		txt_take_pic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// When this activity comes back into view, onRestart reloads the thumbnails and
				// counts, so new photos show up.
				Intent i = new Intent(getApplicationContext(),
						CameraActivity.class);
				startActivity(i);
				dialog.dismiss();

			}
		});
		txt_import_gallery.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean_import_flag = true; // true from clicking
				// in gallery //
				// import from gallery

				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				// The chosen image returns through onActivityResult under PICK_IMAGE_REQUEST_CODE,
				// and the flag set above stops the later scan from opening a viewer.
				startActivityForResult(
						Intent.createChooser(intent, "Select Picture"),
						PICK_IMAGE_REQUEST_CODE);

				dialog.dismiss();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the popup is showing, Back only closes it and is not passed on to the default
		// Activity handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && dialog != null
				&& dialog.isShowing()) {
			dialog.dismiss();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Request code matched in onActivityResult to recognise the picker result.
	 */
	private static final int PICK_IMAGE_REQUEST_CODE = 5;
	private MediaScannerConnection conn;
	/**
	 * File handed to the media scanner; set by a category tap or by copyImage.
	 */
	String SCAN_PATH;
	/**
	 * True from the moment the import option is chosen until the next scan completes or the picker
	 * is cancelled.
	 */
	boolean boolean_import_flag = false;
	String FILE_TYPE = "image/*";

	String[] allFiles;

	/**
	 * A connection left from an earlier scan is disconnected first, so conn holds at most one live
	 * connection. The scan itself starts in onMediaScannerConnected once the connection is up.
	 */
	private void startScan() {
		Log.d("Connected", "success" + conn);

		if (conn != null) {
			conn.disconnect();
		}
		conn = new MediaScannerConnection(this, this);
		conn.connect();
	}

	@Override
	public void onMediaScannerConnected() {

		Log.d("onMediaScannerConnected", "success" + conn);
		conn.scanFile(SCAN_PATH, FILE_TYPE);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		// The finally block disconnects and clears conn even if starting the viewer throws, so the
		// next startScan begins afresh.
		try {
			Log.d("onScanCompleted", uri + "success" + conn);

			// A null uri means no viewer is opened; the flag is reset either way so the next view
			// request is not suppressed.
			if (uri != null && !boolean_import_flag) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(uri);
				startActivity(intent);
			}
			boolean_import_flag = false;
		} finally {
			conn.disconnect();
			conn = null;
		}
	}

	

	
	
	/**
	 * Each label shows the number of entries in its folder when there are any; for example, three
	 * files in First Smile give "First Smile(3)". The Anonymous folder is labelled "Others".
	 */
	public void setNumberOfImages() {
		TextView txt_smile = (TextView) findViewById(R.id.txt_smile);
		TextView txt_crawl = (TextView) findViewById(R.id.txt_crawl);
		TextView txt_step = (TextView) findViewById(R.id.txt_step);
		TextView txt_tooth = (TextView) findViewById(R.id.txt_tooth);
		TextView txt_anonymous = (TextView) findViewById(R.id.txt_anonymous);

		File anonymousDir = new File(Environment.getExternalStorageDirectory()
				+ "/Android/data/com.tt.muma/child" + Global.current_BabyOid
				+ "/Anonymous/");
		if (anonymousDir.list().length > 0)
			txt_anonymous.setText("Others(" + anonymousDir.list().length + ")");
		else
			txt_anonymous.setText("Others");

		File smileDir = new File(Environment.getExternalStorageDirectory()
				+ "/Android/data/com.tt.muma/child" + Global.current_BabyOid
				+ "/First Smile/");
		if (smileDir.list().length > 0)
			txt_smile.setText("First Smile(" + smileDir.list().length + ")");
		else
			txt_smile.setText("First Smile");

		File crawlDir = new File(Environment.getExternalStorageDirectory()
				+ "/Android/data/com.tt.muma/child" + Global.current_BabyOid
				+ "/First Crawl/");
		if (crawlDir.list().length > 0)
			txt_crawl.setText("First Crawl(" + crawlDir.list().length + ")");
		else
			txt_crawl.setText("First Crawl");

		File stepDir = new File(Environment.getExternalStorageDirectory()
				+ "/Android/data/com.tt.muma/child" + Global.current_BabyOid
				+ "/First Step/");
		if (stepDir.list().length > 0)
			txt_step.setText("First Step(" + stepDir.list().length + ")");
		else
			txt_step.setText("First Step");

		File toothDir = new File(Environment.getExternalStorageDirectory()
				+ "/Android/data/com.tt.muma/child" + Global.current_BabyOid
				+ "/First Tooth/");
		if (toothDir.list().length > 0)
			txt_tooth.setText("First Tooth(" + toothDir.list().length + ")");
	}

	/**
	 * Paths are relative to the external storage root; createDirIfNotExists prepends it.
	 */
	public void createDirectories() {
		createDirIfNotExists("/Android/data/com.tt.muma/child"
				+ Global.current_BabyOid + "/Anonymous/");
		createDirIfNotExists("/Android/data/com.tt.muma/child"
				+ Global.current_BabyOid + "/First Step/");
		createDirIfNotExists("/Android/data/com.tt.muma/child"
				+ Global.current_BabyOid + "/First Crawl/");
		createDirIfNotExists("/Android/data/com.tt.muma/child"
				+ Global.current_BabyOid + "/First Smile/");
		createDirIfNotExists("/Android/data/com.tt.muma/child"
				+ Global.current_BabyOid + "/First Tooth/");
	}

	ImageView img_tooth, img_step, img_crawl, img_smile, img_anonymous;

	public void setDeclarations() {
		img_tooth =(ImageView) findViewById(R.id.img_tooth);
		img_step =(ImageView) findViewById(R.id.img_step);
		img_crawl =(ImageView) findViewById(R.id.img_crawl);
		img_smile =(ImageView) findViewById(R.id.img_smile);
		img_anonymous =(ImageView) findViewById(R.id.img_anonymous);
		
	}

	/**
	 * Picks the border view matching the folder name, and any name other than the four listed maps
	 * to the anonymous border. The thumbnail comes from the gallery table rather than the folder:
	 * the last row for this category and child gives PATH and IMAGE_NAME.
	 */
	public void setFolderImages(ImageView img, String folder) {
		ImageView img_border;
		if (folder.equals("First Crawl"))
			img_border = (ImageView) findViewById(R.id.img_crawl_border);
		else if (folder.equals("First Smile"))
			img_border = (ImageView) findViewById(R.id.img_smile_border);
		else if (folder.equals("First Step"))
			img_border = (ImageView) findViewById(R.id.img_step_border);
		else if (folder.equals("First Tooth"))
			img_border = (ImageView) findViewById(R.id.img_tooth_border);
		else
			img_border = (ImageView) findViewById(R.id.img_anonymous_border);

		AdapterClass ac = new AdapterClass(getApplicationContext(),
				DatabaseDetail.TABLE_CHILD_GALLERY);
		ac.Open();
		Cursor cr = ac.fetchRecords(
				new String[] { "PATH", "IMAGE_NAME" },
				"CATEGORY='" + folder + "' AND CHILD_OID='"
						+ Global.current_BabyOid + "'");
		startManagingCursor(cr);
		// On an empty result moveToLast has no row to move to, which is why the getCount check
		// guards the reads below.
		cr.moveToLast();

		if (cr.getCount() != 0) {

			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 4 decodes at a quarter of each dimension, so a 2000 by 1600 photo
			// loads as 500 by 400.
			options.inSampleSize = 4;

			// IMAGE_NAME is stored without its extension (SaveImage strips it), so ".png" is added
			// back here; PATH already ends with a slash.
			Bitmap bm = BitmapFactory.decodeFile(cr.getString(0)
					+ cr.getString(1) + ".png", options);

			img.setImageBitmap(bm);
		}

		WindowManager wm = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		// Sizes are 30% of the screen width and 20% of its height; on a 1080 by 1920 display that
		// is 1080 - 756 = 324 wide and 1920 - 1536 = 384 high. Integer division rounds the
		// subtracted part down.
		int imageWidth = display.getWidth() - (display.getWidth() * 70) / 100;
		int imageHeight = display.getHeight() - (display.getHeight() * 80)
				/ 100;

		img.getLayoutParams().width = imageWidth;
		img.getLayoutParams().height = imageHeight;

		img_border.getLayoutParams().width = imageWidth;
		img_border.getLayoutParams().height = imageHeight;

		ac.close();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled chooser returns null data and is ignored. An I/O failure during the copy is
		// only printed.
		// A cancelled import starts no scan, so the next scan is a view again.
		if (requestCode == PICK_IMAGE_REQUEST_CODE && data == null)
			boolean_import_flag = false;
		// After a successful copy, the thumbnails and counts are reloaded so the imported picture
		// appears at once.
		if (requestCode == PICK_IMAGE_REQUEST_CODE && data != null) {
			Uri imagePath = data.getData();

			Log.d("Image path ---->", imagePath + " <----");
			try {
				copyImage(imagePath);
				setImages();
				setNumberOfImages();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	public void copyImage(Uri img_uri) throws IOException {
		// The name is built from the current time, so the file and database row for one import
		// share this stem.
		String img_id = "MUM_" + Global.getImageCurrentDateTime() + ".png";

		File directory = new File(folder, img_id);
		// Pointing SCAN_PATH at the new file makes the scan started at the end of this method
		// index the imported picture.
		SCAN_PATH = directory.toString();
		img_id = img_id.replace(".png", "");

		FileOutputStream fos = new FileOutputStream(directory);

		ContentResolver cr = getContentResolver();
		InputStream in = cr.openInputStream(img_uri);

		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 8 keeps one pixel in eight per dimension, so a 4000 by 3000 image is
		// stored as 500 by 375, then compressed as JPEG at quality 40.
		options.inSampleSize = 8;
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);

		bitmap.compress(Bitmap.CompressFormat.JPEG, 40, fos);
		fos.close();
		in.close();

		// The row is written before the scan, so when onRestart or onActivityResult reloads
		// thumbnails, this image is the latest row for its category.
		SaveImage(img_id);

		startScan();
	}

	/**
	 * Inserts one gallery row whose values follow the column order returned by
	 * DatabaseDetail.getColumns_child_gallery. CATEGORY and PATH come from Global.selected_folder,
	 * so they match the folder that copyImage wrote to.
	 */
	private void SaveImage(String Img_id) {
		
		LogWrite.writeLog(getResources().getString(R.string.gallery_save), Gallery.this);
		
		AdapterClass acInsert = new AdapterClass(getApplicationContext(),
				DatabaseDetail.TABLE_CHILD_GALLERY);
		acInsert.Open();
		acInsert.insertquery(Global.getColumns(DatabaseDetail
				.getColumns_child_gallery()),

		new String[] {

				Global.current_BabyOid + "", // CHILD_OID
				Img_id + "", // IMAGE_NAME
				"0",
				Global.getDateTime() + "",
				Global.getDateTime() + "",
				" ",
				Global.selected_folder, // CATEGORY
				Environment.getExternalStorageDirectory()
						+ "/Android/data/com.tt.muma/child"
						+ Global.current_BabyOid + "/"
						+ Global.selected_folder + "/", // PATH
				"0",
				" " }

		);
		acInsert.close();

	}

	/**
	 * Called from onCreate, onRestart and after an import; the database is reread each time.
	 */
	public void setImages() {
		setFolderImages(img_anonymous, "Anonymous");
		setFolderImages(img_crawl, "First Crawl");
		setFolderImages(img_smile, "First Smile");
		setFolderImages(img_step, "First Step");
		setFolderImages(img_tooth, "First Tooth");
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
		ActivityAnimation act_anim = new ActivityAnimation(this);
		act_anim.setActivityTransitionOnRestart();
		
		setImages();
		setNumberOfImages();
		SliderLoad sl = new SliderLoad(this);
		sl.onSlider(R.id.listViewSlide,getResources().getString(R.string.slider_drag));
	}

	/**
	 * Returns true when the folder already exists or mkdirs creates it, and false, after logging,
	 * when creation fails; the path is resolved against the external storage root.
	 */
	public static boolean createDirIfNotExists(String path) {
		boolean ret = true;

		File file = new File(Environment.getExternalStorageDirectory(), path);
		if (!file.exists()) {
			if (!file.mkdirs()) {
				Log.e("TravellerLog :: ", "Problem creating Image folder");
				ret = false;
			}
		}
		return ret;
	}

}
