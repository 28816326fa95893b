/*
 * Robolectric tests of the dashboard upload and of the grid screen, run against the local test
 * server that Field.serve reaches through the HTTP proxy settings. upload presses the button,
 * drains the main looper, and returns the latest alert's message. That message is either the
 * server's count or the connection error.
 */
package com.example.gpstracking;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;

import mittibihar.pst.R;

@RunWith(RobolectricTestRunner.class)
public class ServerTest {

	static String upload(MainActivity main) {
		main.findViewById(R.id.btnUpload).performClick();
		Field.idle();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void uploadSendsPendingRecordsAndFetchesNews() throws Exception {
		Field.serve();
		DatabaseHandler db = Field.loggedIn();
		StartTest.addSample(db, "25618520", "2612-900101-001");
		StartTest.addFarmer(db, "25618520", "2612-900101-001", "Ram");
		StartTest.addFarmer(db, "25618520", "2612-900101-001", "Mohan");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The server reports one sample and two farmers. The local rows are then marked UpdStat
		// '2', and the news view shows the text fetched by updNews.
		assertEquals("1 No. of Soil Samples and\n2 Farmer Details Has been Uploaded on Server Till Date", upload(main));
		assertEquals(1, Field.count(db, "tblSoilRegMaster WHERE UpdStat='2'"));
		assertEquals(2, Field.count(db, "tblSoilRegDetails WHERE UpdStat='2'"));
		assertEquals("Upload pending samples every evening.", Field.text(main, R.id.txtNews));
		assertTrue(Field.text(main, R.id.txtStatus).endsWith("Upload: 0"));
	}

	@Test
	public void failedUploadKeepsRecordsPending() throws Exception {
		Field.serve();
		DatabaseHandler db = Field.loggedIn();
		StartTest.addSample(db, "25618520", "2612-900101-001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Stopping the server after the dashboard starts makes the request fail, so the message is
		// empty and the sample stays pending.
		Field.server.stop();
		assertEquals("", upload(main));
		assertEquals(1, db.getPendingRec());
		ConnectivityManager cm = (ConnectivityManager) Field.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// Without a network the task never runs, and the alert comes from the button handler
		// itself.
		assertEquals("Internet Not Available, Please Try after Activation", upload(main));
	}

	@Test
	public void gridStatusShowsNeighbourCounts() throws Exception {
		Field.serve();
		DatabaseHandler db = Field.loggedIn();
		StartTest.addSample(db, "25628520", "2612-900101-001");
		// Uploads the sample so the server can count it for the grid screen.
		db.updServer();
		Field.fix(25.615, 85.205);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btnShowGrid).performClick();
		showGrid grid = Field.follow(main, showGrid.class);
		int[] ids = {R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9};
		// These are the expected ids in button order for the fix at 25.615, 85.205. Only the
		// second, 25628520, holds the uploaded sample, so it alone shows (1) on red; the rest show
		// (0) on green.
		String[] cells = {"25628519", "25628520", "25628521", "25618519", "25618520", "25618521", "25608519", "25608520", "25608521"};
		for (int k = 0; k < 9; k++) {
			int count = k == 1 ? 1 : 0;
			assertEquals(cells[k] + " (" + count + ")", Field.text(grid, ids[k]));
			int color = ((ColorDrawable) grid.findViewById(ids[k]).getBackground()).getColor();
			assertEquals(count == 0 ? Color.rgb(17, 255, 17) : Color.rgb(255, 17, 17), color);
		}
		grid.findViewById(R.id.btnClearScreen).performClick();
		// Real sleeps let any timed changes fire. The same visibility on btn5 half a second apart
		// means nothing toggles it after the clear button.
		Thread.sleep(500);
		Field.idle();
		int blink = grid.findViewById(R.id.btn5).getVisibility();
		Thread.sleep(500);
		Field.idle();
		assertEquals(blink, grid.findViewById(R.id.btn5).getVisibility());
		ShadowLocationManager location = shadowOf((LocationManager) Field.app().getSystemService(Context.LOCATION_SERVICE));
		location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		ShadowLog.clear();
		main.findViewById(R.id.btnShowGrid).performClick();
		// With both providers off, showGrid finishes at once and nothing is logged under the tag
		// JSON.
		assertTrue(Field.follow(main, showGrid.class).isFinishing());
		assertTrue(ShadowLog.getLogsForTag("JSON").isEmpty());
	}
}
