package com.tt.muma;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

/**
 * The app's start: runs it from its launcher activity under Robolectric, playing the host's part,
 * follows each activity that a screen starts, prints each screen and saves a screenshot of it
 * under target/screens/. It starts the replacement server of stubs/ first. -Dtap=id,id,... taps
 * those views, each on the first screen that has it. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Host.play();
		System.out.println("server " + Server.start());
		// "".split(",") gives one empty string, which the next line drops so that no tap is left
		// pending.
		Deque<String> taps = new ArrayDeque<String>(Arrays.asList(System.getProperty("tap", "").split(",")));
		taps.remove("");
		Intent next = new Intent(Intent.ACTION_MAIN).setClassName("com.tt.muma", "com.tt.muma.SplashScreen");
		File folder = new File("target/screens");
		folder.mkdirs();
		// The 30-screen cap stops a chain of activities that keep starting each other.
		for (int screen = 1; next != null && screen <= 30; screen++) {
			Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
			// Four seconds of main-looper time let posted delays run, such as the splash's 3 s.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
			File png = new File(folder, screen + "-" + activity.getClass().getSimpleName() + ".png");
			View decor = activity.getWindow().getDecorView();
			// Bitmap.createBitmap throws on a zero width or height, which an unlaid-out decor view
			// can have.
			Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("screen " + screen + ": " + activity.getClass().getSimpleName() + " -> " + png);
			next = shadowOf(activity).getNextStartedActivity();
			// Taps are tried only when a screen started nothing by itself. An id that this screen
			// lacks stays queued for the next one.
			if (next == null && !taps.isEmpty()) {
				View view = activity.findViewById(activity.getResources().getIdentifier(taps.peek(), "id", "com.tt.muma"));
				if (view != null) {
					System.out.println("tap " + taps.pop());
					view.performClick();
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
					next = shadowOf(activity).getNextStartedActivity();
				}
			}
		}
	}
}
