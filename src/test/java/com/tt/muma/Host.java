package com.tt.muma;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/** The host's part that Robolectric leaves to the caller: known media, a media provider, installed services. */
public class Host {

	public static void play() {
		// Every data source gets empty media info, so the player accepts any file.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
		// "media" is the MediaStore authority, so media inserts and scans reach this provider.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		// No service of that name is installed, so binding to it fails.
		shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(new ComponentName("com.tt.muma", "com.tt.muma.MUMBootService"));
	}

	/**
	 * Stores nothing: queries return a null cursor, inserts return the uri they were given, and
	 * deletes and updates affect no rows.
	 */
	public static class MediaProvider extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return uri;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}

		/** A scan that keeps file uris as they are. */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Any method name gets the same answer: arg is read as a file path and returned as a
			// file uri under EXTRA_STREAM.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
	}
}
