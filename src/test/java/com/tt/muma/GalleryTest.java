/*
 * Exercises the picture gallery of child 1: the category folders and their counts, taking a
 * picture with the camera, importing one from storage, giving up on either, and viewing the
 * pictures. Each test installs fresh and creates Mia through DashboardTest.child, so her pictures
 * live under the child1 folder. Taps open a dialog whose options start the camera or picker
 * screen, and App.camera or App.pick answer them as the host would; counts, rows, files and
 * drawables are then checked.
 */
package com.tt.muma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

/**
 * Native graphics mode makes bitmaps real, so the saved PNG files have content and the thumbnails
 * load as BitmapDrawable.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

	@Before
	public void setUp() throws Exception {
		App.install();
		DashboardTest.child("Mia", 100);
	}

	private static File folder(String name) {
		// Each category gets its own folder under the child1 folder on external storage.
		return new File(Environment.getExternalStorageDirectory(), "Android/data/com.tt.muma/child1/" + name);
	}

	@Test
	public void foldersTakeImportAndViewPictures() throws Exception {
		ActivityController<Gallery> controller = Robolectric.buildActivity(Gallery.class).setup();
		Gallery gallery = controller.get();
		App.idle();
		assertEquals("Others", App.text(gallery, R.id.txt_anonymous));
		assertEquals("First Smile", App.text(gallery, R.id.txt_smile));
		assertEquals("First Tooth", App.text(gallery, R.id.txt_tooth));

		App.tap(gallery, R.id.img_smile);
		// With no pictures yet in the category, the dialog hides the option to view them.
		assertEquals(View.GONE, App.dialog().findViewById(R.id.txt_view_pics).getVisibility());
		App.dialog().findViewById(R.id.txt_take_pics).performClick();
		CameraActivity camera = App.follow(gallery, CameraActivity.class);
		// The gallery is paused and stopped while the camera screen is in front, then restarted so
		// it reloads its counts.
		controller.pause().stop();
		App.camera(camera);
		controller.restart();
		// The count of pictures is shown in brackets after the category name.
		assertEquals("First Smile(1)", App.text(gallery, R.id.txt_smile));
		// A gallery picture is stored with STATUS_PIC 0, unlike a profile picture.
		assertEquals("[[First Smile, 0]]", App.rows("select CATEGORY, STATUS_PIC from CHILD_GALLERY").toString());
		String taken = App.value("select PATH || IMAGE_NAME || '.png' from CHILD_GALLERY");
		assertTrue(new File(taken).length() > 0);
		assertTrue(((ImageView) gallery.findViewById(R.id.img_smile)).getDrawable() instanceof BitmapDrawable);

		Thread.sleep(1100); // pictures are named by the second they are taken
		App.tap(gallery, R.id.img_smile);
		App.dialog().findViewById(R.id.txt_take_pics).performClick();
		camera = App.follow(gallery, CameraActivity.class);
		Intent capture = App.next(camera);
		// A cancelled camera must leave no file and no row behind: still one of each.
		shadowOf(camera).receiveResult(capture, Activity.RESULT_CANCELED, null);
		assertEquals(1, folder("First Smile").list().length);
		assertEquals("1", App.value("select count(*) from CHILD_GALLERY"));

		App.tap(gallery, R.id.img_tooth);
		App.dialog().findViewById(R.id.txt_import_gallery).performClick();
		App.pick(gallery, App.picture(new File(Environment.getExternalStorageDirectory(), "DCIM/tooth.png")));
		assertEquals("First Tooth(1)", App.text(gallery, R.id.txt_tooth));
		assertEquals("1", App.value("select count(*) from CHILD_GALLERY where CATEGORY='First Tooth'"));
		// An import is finished without starting any further screen.
		assertNull(App.next(gallery));

		App.tap(gallery, R.id.img_tooth);
		App.dialog().findViewById(R.id.txt_import_gallery).performClick();
		shadowOf(gallery).receiveResult(App.next(gallery), Activity.RESULT_CANCELED, null); // an import given up
		App.tap(gallery, R.id.img_smile);
		// Once the category holds a picture, the view option shows, and tapping it starts an
		// ACTION_VIEW intent.
		assertEquals(View.VISIBLE, App.dialog().findViewById(R.id.txt_view_pics).getVisibility());
		App.dialog().findViewById(R.id.txt_view_pics).performClick();
		App.idle();
		Intent view = App.next(gallery);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
	}
}
