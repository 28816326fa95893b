/*
 * Robolectric tests of sample registration from the dashboard. They cover the grid id for the
 * current fix, the codes saved with a sample, and the month-prefixed test id with its serial. They
 * also cover the cases that send the user back without saving. openSample sets the fix before
 * building MainActivity so the screen reads it, and register saves with default choices and
 * returns the test id handed to the farmer form.
 */
package com.example.gpstracking;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.Spinner;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import mittibihar.pst.R;

@RunWith(RobolectricTestRunner.class)
public class SampleTest {

	/**
	 * Two-digit year then month of the current date, which is the prefix of every expected test
	 * id.
	 */
	static final String MONTH = new SimpleDateFormat("yyMM").format(new Date());

	/** Opens regSample from the dashboard at the given fix. */
	static regSample openSample(double lat, double lng) {
		Field.fix(lat, lng);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btnNewSample).performClick();
		return Field.follow(main, regSample.class);
	}

	/** Saves a sample with the first village of the user's block; gives the test id regFarmer gets. */
	static String register(double lat, double lng) {
		regSample sample = openSample(lat, lng);
		sample.findViewById(R.id.btnCreateProduct).performClick();
		Field.idle();
		return Field.text(Field.follow(sample, regFarmer.class), R.id.inputTestId);
	}

	@Test
	public void registersSampleAndHandsOnToFarmers() throws Exception {
		DatabaseHandler db = Field.loggedIn();
		regSample sample = openSample(25.615, 85.205);
		// On this screen the view inputTestId shows the grid id for the fix.
		assertEquals("25618520", Field.text(sample, R.id.inputTestId));
		assertEquals("Amrapur", ((Spinner) sample.findViewById(R.id.spinner)).getSelectedItem());
		assertEquals("Belwa", ((Spinner) sample.findViewById(R.id.spinner2)).getSelectedItem());
		Spinner villages = sample.findViewById(R.id.spinner4);
		assertEquals(3, villages.getCount());
		assertEquals("Gopalpur", villages.getItemAtPosition(2));
		((Spinner) sample.findViewById(R.id.spinner3)).setSelection(1);
		Field.idle();
		sample.findViewById(R.id.btnCreateProduct).performClick();
		Field.idle();
		// With no earlier sample, the serial part is 001.
		String tid = MONTH + "-900101-001";
		assertEquals(1, Field.count(db, "tblSoilRegMaster WHERE GridId='25618520' AND TestId='" + tid
				+ "' AND UpdStat='1' AND UpdFrom='9876543210' AND DCode='901' AND BCode='90101' AND PCode='900102'"));
		assertEquals("Registration Details Saved Successfully!", ShadowToast.getTextOfLatestToast());
		// Saving closes any dialog it showed, passes the grid id, test id and user id to
		// regFarmer, and finishes.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		Intent next = shadowOf(sample).getNextStartedActivity();
		assertEquals(regFarmer.class.getName(), next.getComponent().getClassName());
		assertEquals("25618520", next.getStringExtra("gid"));
		assertEquals(tid, next.getStringExtra("tid"));
		assertEquals("9876543210", next.getStringExtra("mynum"));
		assertTrue(sample.isFinishing());
		// A second sample in another cell gets the next serial, 002.
		assertEquals(MONTH + "-900101-002", register(25.625, 85.205));
	}

	@Test
	public void noLocationNoFixOrSampledCellReturnsToDashboard() throws Exception {
		DatabaseHandler db = Field.loggedIn();
		ShadowLocationManager location = shadowOf((LocationManager) Field.app().getSystemService(Context.LOCATION_SERVICE));
		location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// On the first pass GPS is off, so the settings prompt appears. On the second pass GPS is
		// on but no fix has been simulated, so there is no prompt, yet the read still fails. Both
		// passes toast and return to the dashboard.
		for (boolean enabled : new boolean[] {false, true}) {
			location.setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
			main.findViewById(R.id.btnNewSample).performClick();
			regSample sample = Field.follow(main, regSample.class);
			assertEquals(!enabled, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().equals("GPS Settings"));
			assertTrue(ShadowToast.getTextOfLatestToast().contains("Unable to Read Latitude and Longitude"));
			assertEquals(MainActivity.class.getName(), shadowOf(sample).getNextStartedActivity().getComponent().getClassName());
		}
		// A sample already stored in the fix's cell blocks a new one, and the master table still
		// holds only that row.
		StartTest.addSample(db, "25618520", "2612-900101-001");
		regSample sample = openSample(25.615, 85.205);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("This Grid Has Already Been Sampled with 1 Records"));
		assertEquals(MainActivity.class.getName(), shadowOf(sample).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, Field.count(db, "tblSoilRegMaster"));
	}

	@Test
	public void testIdSerialAndVillageCodeFallback() throws Exception {
		DatabaseHandler db = Field.loggedIn();
		// Nine stored samples use serials 001 to 009, so the next gets 010, padded to three
		// digits.
		for (int n = 1; n <= 9; n++) {
			StartTest.addSample(db, "2561852" + n, "2612-900101-00" + n);
		}
		assertEquals(MONTH + "-900101-010", register(25.605, 85.205));
		String insert = "INSERT INTO tblVillMast VALUES ('901', 'Amrapur', ?, 'Belwa', ?, ?)";
		// After this village row is added, register saves with it, so the middle part of the test
		// id changes and its serial restarts at 001.
		db.getWritableDatabase().execSQL(insert, new Object[] {"90101", "1", "Aaspur"});
		assertEquals(MONTH + "-901010-001", register(25.595, 85.205));
		// A second added row with other codes changes the middle part again.
		db.getWritableDatabase().execSQL(insert, new Object[] {"1", "0", "Aabad"});
		assertEquals(MONTH + "-901000-001", register(25.585, 85.205));
	}
}
