package com.tt.muma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.os.Looper;
import android.widget.TextView;

/** Drives the app as its user and its host would: screens, taps, dialogs and the database. */
public class App {

	/** A fresh install: no database, the host's media known. */
	public static void install() throws Exception {
		TestDatabase.delete();
		Host.play();
		// Tests change the current child (one sets it to 5), so each install starts again on child
		// 1.
		Global.current_BabyOid = 1;
		Global.current_BabyPicOid = 1;
		// Building this creates and seeds the database after the delete above.
		new DataBaseCopy(RuntimeEnvironment.getApplication());
	}

	public static <T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	/** Asserts that the screen started the given one, and opens it with the intent it was given. */
	public static <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Comparing class names turns a missing start into an assertion failure with both names
		// rather than a null pointer.
		assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
		return open(screen, next);
	}

	public static Intent next(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	/** Forgets the screens started so far (Robolectric keeps one list for the whole app). */
	public static void drain() {
		// Each call removes one started intent, so the empty loop stops once the list is empty.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	public static void idle() {
		// Runs main-looper work, including anything posted up to 500 ms ahead.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	public static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** A horizontal swipe across the view. */
	public static void swipe(View view, float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 10, 0));
		// The up event shares the down event's start time and comes 50 ms later at the same
		// height.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, toX, 10, 0));
	}

	/** Types a pass code, one character a box. */
	public static void typeCode(Activity activity, int[] boxes, String code) {
		// One character per box. A code longer than the box array throws.
		for (int i = 0; i < code.length(); i++) {
			type(activity, boxes[i], code.substring(i, i + 1));
		}
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Presses a button of the newest alert dialog. */
	public static void press(int which) {
		((AlertDialog) dialog()).getButton(which).performClick();
		idle();
	}

	public static final int OK = DialogInterface.BUTTON_POSITIVE;

	public static ArrayList<ArrayList<Object>> rows(String sql) {
		// The table passed here does not limit the SQL. Tests also send inserts, updates and
		// deletes through this.
		AdapterClass ad = new AdapterClass(RuntimeEnvironment.getApplication(), DatabaseDetail.TABLE_CHILD_PROFILE).Open();
		ArrayList<ArrayList<Object>> rows = ad.getAllRowsAsArrays(sql);
		ad.close();
		return rows;
	}

	/** The first cell of the first row, or null without rows. */
	public static String value(String sql) {
		ArrayList<ArrayList<Object>> rows = rows(sql);
		return rows.isEmpty() ? null : rows.get(0).get(0).toString();
	}

	/** Writes a small real picture, as a camera or the picture picker would. */
	public static File picture(File file) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** Answers the camera that the screen started: a picture where EXTRA_OUTPUT points, else in "data". */
	public static void camera(Activity activity) throws Exception {
		Intent capture = next(activity);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The app's capture intent may name the target file either in EXTRA_OUTPUT or only in its
		// clip data; the first clip item is used.
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (output == null && capture.getClipData() != null) {
			output = capture.getClipData().getItemAt(0).getUri();
		}
		Intent data = new Intent();
		if (output != null) {
			// The file is written where the app asked before the result arrives, as a real camera
			// would do.
			picture(new File(output.getPath()));
		} else {
			// Without any target the picture goes back as a bitmap in the "data" extra.
			data.putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		}
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, data);
		idle();
	}

	/** Answers the picture picker that the screen started with the given picture. */
	public static void pick(Activity activity, File picture) {
		Intent chooser = next(activity);
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		idle();
	}

	/** The newest window on screen (a popup, say) that holds the given view. */
	public static View window(int id) {
		String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
		// Walks from the newest root back, so a popup above a screen is found before the screen
		// itself. The result is null when no window holds the view.
		for (int i = names.length - 1; i >= 0; i--) {
			View root = WindowManagerGlobal.getInstance().getRootView(names[i]);
			if (root.findViewById(id) != null) {
				return root;
			}
		}
		return null;
	}

	/** Lets the app's background work run until the condition holds (at most 10 s). */
	public static void await(BooleanSupplier done) throws InterruptedException {
		// Each round idles, which moves the main looper 500 ms ahead, then sleeps 100 ms of real
		// time so background threads can finish. That gives 100 rounds: about 10 s of real time
		// and 50 s on the looper clock.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(100);
		}
		// A last idle and check, so a condition met in the final round passes and one never met
		// fails here.
		idle();
		assertTrue(done.getAsBoolean());
	}
}
