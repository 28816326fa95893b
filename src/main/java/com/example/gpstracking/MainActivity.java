/*
 * Builds the dashboard. It copies the database into place, sends the user to login while no user
 * row exists, and wires five buttons. It redraws the status, news and sample list on each resume.
 * Uploads run in UploadRecords off the main thread, and the same database handler serves the
 * buttons, showStatus and the task.
 */
package com.example.gpstracking;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;

import mittibihar.pst.R;

/**
 * The dashboard: the user's counts, the news and the samples on this device, and the buttons to
 * every other screen. Opens login while no user is stored.
 */
public class MainActivity extends Activity {

	AlertDialogManager alert = new AlertDialogManager();
	DatabaseHandler db = new DatabaseHandler(this);
	ConnectionDetector cd;
	private ProgressDialog pDialog;
	TextView txtStatus, txtNews, txtRecords;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		try {
			// No other screen copies the database before it uses it
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A row count of zero means no user is stored, so login is started and this activity
		// finishes.
		if (db.getRowCount() == 0) {
			startActivity(new Intent(getApplicationContext(), login.class));
			finish();
		}
		cd = new ConnectionDetector(getApplicationContext());
		txtStatus = (TextView) findViewById(R.id.txtStatus);
		txtNews = (TextView) findViewById(R.id.txtNews);
		txtRecords = (TextView) findViewById(R.id.txtRecords);

		((Button) findViewById(R.id.btnNewSample)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The extra keys differ per screen: regSample gets Uname, Udist and Ublock, while
				// addFarmers gets the user id as mynum.
				Intent i = new Intent(getApplicationContext(), regSample.class);
				i.putExtra("Uname", db.getUserId());
				i.putExtra("Udist", db.getUserDist());
				i.putExtra("Ublock", db.getUserBlock());
				startActivity(i);
			}
		});
		((Button) findViewById(R.id.btnAddFarmer)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent i = new Intent(getApplicationContext(), addFarmers.class);
				i.putExtra("mynum", db.getUserId());
				startActivity(i);
			}
		});
		((Button) findViewById(R.id.btnShowGrid)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				startActivity(new Intent(getApplicationContext(), showGrid.class));
			}
		});
		((Button) findViewById(R.id.btnUpload)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// This is checked on the main thread before the task starts, so without a network
				// no request is made.
				if (!cd.isConnectingToInternet()) {
					alert.showAlertDialog(MainActivity.this, "Internet Connection Error",
							"Internet Not Available, Please Try after Activation", false);
				} else {
					new UploadRecords().execute();
				}
			}
		});
		((Button) findViewById(R.id.btnDelete)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// delData runs before the dialog is built and returns the text to show. showStatus
				// then redraws the list without the deleted rows.
				alert.showAlertDialog(MainActivity.this, "Delete Uploaded Records", db.delData(), true);
				showStatus();
			}
		});
	}

	// Current whenever a screen returns here
	@Override
	protected void onResume() {
		super.onResume();
		showStatus();
	}

	/**
	 * Refills all three views from the database. It is called from onResume, after a delete and
	 * after an upload.
	 */
	private void showStatus() {
		txtStatus.setText("User: " + db.getUserId() + "\nVillages: " + db.getVillRec()
				+ "\nSamples Pending Upload: " + db.getPendingRec());
		txtNews.setText(db.retNews());
		StringBuilder records = new StringBuilder("Grid Id - Test Id - Test Date\n");
		Cursor c = db.readEntry();
		// The first row is read before moveToNext, so this needs readEntry to return a cursor
		// already on its first row. An empty cursor skips the loop.
		if (c.getCount() > 0) {
			do {
				records.append(c.getString(0) + " - " + c.getString(1) + " - " + c.getString(2) + "\n");
			} while (c.moveToNext());
		}
		c.close();
		txtRecords.setText(records);
	}

	/**
	 * Uploads the pending records and refreshes the news, then shows the server's upload count.
	 */
	class UploadRecords extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(MainActivity.this);
			pDialog.setMessage("Uploading Records. Please wait...");
			pDialog.setIndeterminate(false);
			// The dialog cannot be cancelled, so it stays until onPostExecute dismisses it.
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			db.updServer();
			db.updNews();
			// updStatus sends the user id that updServer has set on this handler
			return db.updStatus();
		}

		@Override
		protected void onPostExecute(String message) {
			pDialog.dismiss();
			// The message is whatever updStatus returned, which is empty when the server could not
			// be reached.
			alert.showAlertDialog(MainActivity.this, "Upload Status", message, true);
			showStatus();
		}
	}
}
