package com.example.gpstracking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.OfficeServer;

/** Test helpers: the office server stand-in behind the HTTP proxy setting, a user, a GPS fix. */
class Field {

	static OfficeServer server;

	/** A fresh office server stand-in on a free port, reached through the HTTP proxy setting. */
	static void serve() throws Exception {
		if (server != null) server.stop();
		server = new OfficeServer(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The database copied from the assets, with the user of stubs/users.txt stored. */
	static DatabaseHandler loggedIn() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		DatabaseHandler db = new DatabaseHandler(app());
		db.createDataBase();
		db.addUser("9876543210", "Ramesh Kumar", "soil123", "Amrapur", "Belwa");
		return db;
	}

	static void fix(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	static int count(DatabaseHandler db, String tableAndWhere) {
		Cursor c = db.getReadableDatabase().rawQuery("SELECT * FROM " + tableAndWhere, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	/** Starts the activity that the given one asked for, as the system would. */
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (!next.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("started " + next.getComponent());
		}
		ActivityController<T> c = Robolectric.buildActivity(type, next).setup();
		idle();
		return c.get();
	}
}
