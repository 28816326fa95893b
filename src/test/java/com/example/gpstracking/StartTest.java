/*
 * Robolectric tests of the dashboard's start-up and of the database's grid lookup. The file also
 * holds addSample and addFarmer, which other tests use to insert rows with fixed field values.
 */
package com.example.gpstracking;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import mittibihar.pst.R;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Inserts a master row for user 9876543210 at 25.615, 85.205; only the grid id and test id
	 * vary between calls.
	 */
	static void addSample(DatabaseHandler db, String gid, String tid) {
		db.addRegM(gid, "25.615", "85.205", "Irrigated", "901", "90101", "900101", "900101", tid,
				"01-Dec-2026 10:00", "9876543210", "", "N", "800001");
	}

	static void addFarmer(DatabaseHandler db, String gid, String tid, String name) {
		db.addRegD(gid, tid, name, "Shyam", "9876501234", "12", "345", "Small Farmer", "01-Dec-2026 10:05", "N",
				"AB12345", "Temple", "2", "Acre", "Canal", "Voter ID Card");
	}

	@Test
	public void noStoredUserOpensLogin() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void storedUserSeesSamplesAndCounts() throws Exception {
		DatabaseHandler db = Field.loggedIn();
		addSample(db, "25618520", "2612-900101-001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull(shadowOf(main).getNextStartedActivity());
		String status = Field.text(main, R.id.txtStatus);
		// Villages: 8 is what getVillRec gives for the copied database, and the pending count of 1
		// is the sample just added.
		assertTrue(status, status.contains("9876543210") && status.contains("Villages: 8") && status.endsWith("Upload: 1"));
		assertTrue(Field.text(main, R.id.txtRecords).contains("25618520 - 2612-900101-001 - 01-Dec-2026 10:00"));
	}

	@Test
	public void deleteRemovesOnlyUploadedRecords() throws Exception {
		DatabaseHandler db = Field.loggedIn();
		addSample(db, "25618520", "2612-900101-001");
		addSample(db, "25618521", "2612-900101-002");
		addFarmer(db, "25618520", "2612-900101-001", "Ram");
		addFarmer(db, "25618521", "2612-900101-002", "Mohan");
		// Marks the first sample (M) and its farmer (D) as uploaded, leaving the second pair
		// pending.
		db.UpdNetStatus("M", "25618520", "2612-900101-001", "");
		db.UpdNetStatus("D", "25618520", "2612-900101-001", "Ram");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btnDelete).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// Only the marked pair is deleted. The other sample and Mohan stay, and that sample still
		// counts as pending.
		assertEquals("1 Master Records  and \n1 Farmer's Records  Deleted", shadowOf(alert).getMessage().toString());
		assertEquals(1, Field.count(db, "tblSoilRegMaster"));
		assertEquals(1, Field.count(db, "tblSoilRegDetails WHERE FarmerName='Mohan'"));
		assertEquals(1, db.getPendingRec());
		assertFalse(Field.text(main, R.id.txtRecords).contains("25618520"));
	}

	@Test
	public void gridLookupFindsCellAndFlagsSampledOnes() throws Exception {
		DatabaseHandler db = Field.loggedIn();
		// A fix maps to an eight-digit grid id, and once that cell holds samples the lookup
		// returns Duplicate- followed by their count.
		assertEquals("25618520", db.getGridNumber("25.615", "85.205"));
		assertEquals("25628520", db.getGridNumber("25.625", "85.205"));
		addSample(db, "25618520", "2612-900101-001");
		assertEquals("Duplicate-1", db.getGridNumber("25.615", "85.205"));
	}
}
