/*
 * Robolectric tests of the two farmer forms. Each test starts from valid input, breaks one field
 * at a time, and checks the error on that field and that nothing was stored. It then saves once
 * and checks the stored row. fill and save are shared, and Field supplies the logged-in database
 * and looper draining.
 */
package com.example.gpstracking;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mittibihar.pst.R;

@RunWith(RobolectricTestRunner.class)
public class FarmerTest {

	/**
	 * Puts valid values in every field and selects the third ID proof type, which the stored row
	 * shows as Voter ID Card.
	 */
	static void fill(Activity form) {
		Field.type(form, R.id.inputFarmer, "Ram Prasad");
		Field.type(form, R.id.inputFather, "Shyam");
		Field.type(form, R.id.inputKhata, "12");
		Field.type(form, R.id.inputKhasra, "345");
		Field.type(form, R.id.inputMobile, "9876501234");
		Field.type(form, R.id.inputAadhar, "AB12345");
		Field.type(form, R.id.inputFarmsize, "2");
		((Spinner) form.findViewById(R.id.spinnerId)).setSelection(2);
		Field.idle();
	}

	/** Saves the form; gives the error of the view with that id, or null. */
	static CharSequence save(Activity form, int errorView) {
		form.findViewById(R.id.btnCreateProduct).performClick();
		Field.idle();
		// getError is null when the form accepted that field, so callers expecting success ignore
		// the result.
		return ((TextView) form.findViewById(errorView)).getError();
	}

	@Test
	public void regFarmerChecksEntryThenStoresIt() throws Exception {
		DatabaseHandler db = Field.loggedIn();
		Intent i = new Intent(Field.app(), regFarmer.class).putExtra("gid", "25618520")
				.putExtra("tid", "2612-900101-001").putExtra("mynum", "9876543210");
		regFarmer form = Robolectric.buildActivity(regFarmer.class, i).setup().get();
		Field.idle();
		fill(form);
		// Each check breaks one field, asserts its message, and restores the field before the next
		// check, so only one rule fails at a time.
		Field.type(form, R.id.inputFarmer, "");
		assertEquals("Farmer Name Canot Not Be Blank", save(form, R.id.inputFarmer).toString());
		Field.type(form, R.id.inputFarmer, "Ram Prasad");
		Field.type(form, R.id.inputMobile, "98765");
		assertEquals("Farmer's Mobile Number is Wrong", save(form, R.id.inputMobile).toString());
		Field.type(form, R.id.inputMobile, "9876501234");
		Field.type(form, R.id.inputAadhar, "1234");
		assertEquals("Id Proof Number Must be atleast 5 Characters Long.", save(form, R.id.inputAadhar).toString());
		Field.type(form, R.id.inputAadhar, "AB12345");
		Spinner idType = form.findViewById(R.id.spinnerId);
		// Position 0 puts the error on the spinner's selected view rather than on a text field, so
		// save is not used here.
		idType.setSelection(0);
		Field.idle();
		form.findViewById(R.id.btnCreateProduct).performClick();
		Field.idle();
		assertEquals("Select ID Proof", ((TextView) idType.getSelectedView()).getError().toString());
		assertEquals(0, Field.count(db, "tblSoilRegDetails"));
		idType.setSelection(2);
		Field.idle();
		// With every field valid, the row stored carries the gid and tid extras and UpdStat '1'.
		save(form, R.id.inputFarmer);
		assertEquals(1, Field.count(db, "tblSoilRegDetails WHERE GridId='25618520' AND TestId='2612-900101-001'"
				+ " AND FarmerName='Ram Prasad' AND MobileNO='9876501234' AND IdProofType='Voter ID Card' AND UpdStat='1'"));
		// After a save, the name and mobile fields are cleared but the grid id is kept for the
		// next farmer of the same sample.
		assertEquals("", Field.text(form, R.id.inputFarmer));
		assertEquals("", Field.text(form, R.id.inputMobile));
		assertEquals("25618520", Field.text(form, R.id.inputGridId));
	}

	@Test
	public void addFarmersChecksIdsThenStores() throws Exception {
		DatabaseHandler db = Field.loggedIn();
		// addFarmers checks the typed test id against samples stored on this device, so one is
		// added first.
		StartTest.addSample(db, "25618520", "2612-900101-001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btnAddFarmer).performClick();
		addFarmers form = Field.follow(main, addFarmers.class);
		fill(form);
		// Seven characters for the grid id, and later fourteen for the test id, are each one short
		// of the lengths the messages require.
		Field.type(form, R.id.inputGridId, "2561852");
		Field.type(form, R.id.inputTestId, "2612-900101-001");
		assertEquals("Grid Id Must be of 08 Characters", save(form, R.id.inputGridId).toString());
		Field.type(form, R.id.inputGridId, "25618520");
		Field.type(form, R.id.inputTestId, "2612-900101-01");
		assertEquals("TestId Must be of 15 Characters", save(form, R.id.inputTestId).toString());
		Field.type(form, R.id.inputTestId, "2612-900101-009");
		assertEquals("Test Id Not Found on Your Mobile, Entry to this Test Not Allowed", save(form, R.id.inputTestId).toString());
		assertEquals(0, Field.count(db, "tblSoilRegDetails"));
		Field.type(form, R.id.inputTestId, "2612-900101-001");
		save(form, R.id.inputTestId);
		assertEquals(1, Field.count(db, "tblSoilRegDetails WHERE TestId='2612-900101-001' AND FarmerName='Ram Prasad'"));
	}
}
