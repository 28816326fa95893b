/*
 * Drives login through the dashboard's redirect: with no stored user, MainActivity starts login,
 * and follow launches it. The first two tests talk to the local test server set up by Field.serve.
 * The third removes the network and steps the main looper's clock.
 */
package com.example.gpstracking;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import mittibihar.pst.R;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	static login openLogin() {
		return Field.follow(Robolectric.buildActivity(MainActivity.class).setup().get(), login.class);
	}

	static void logIn(login screen, String password) {
		Field.type(screen, R.id.loginId, "9876543210");
		Field.type(screen, R.id.Password, password);
		screen.findViewById(R.id.btnLogin).performClick();
	}

	@Test
	public void rightPasswordStoresUserAndOpensDashboard() throws Exception {
		Field.serve();
		login screen = openLogin();
		// The server accepts this id and password and returns the district and block that are then
		// stored.
		logIn(screen, "soil123");
		DatabaseHandler db = new DatabaseHandler(Field.app());
		assertEquals(1, db.getRowCount());
		assertEquals("Amrapur", db.getUserDist());
		assertEquals("Belwa", db.getUserBlock());
		MainActivity main = Field.follow(screen, MainActivity.class);
		// Login finishes itself after starting the dashboard, so it leaves the back stack.
		assertTrue(screen.isFinishing());
		assertTrue(Field.text(main, R.id.txtStatus).contains("9876543210"));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		Field.serve();
		login screen = openLogin();
		logIn(screen, "wrong");
		assertEquals("Incorrect username/password", Field.text(screen, R.id.login_error));
		assertEquals(0, new DatabaseHandler(Field.app()).getRowCount());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void withoutInternetNoticeThenDashboardAfterFiveSeconds() {
		ConnectivityManager cm = (ConnectivityManager) Field.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes ConnectionDetector report no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		login screen = openLogin();
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice instanceof ProgressDialog && notice.isShowing());
		// Stepping 4.9 s and then 0.2 s more brackets the five-second delay. Nothing is started
		// before it, and after it the notice is dismissed and the dashboard started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
		assertNull(shadowOf(screen).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertFalse(notice.isShowing());
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}
}
