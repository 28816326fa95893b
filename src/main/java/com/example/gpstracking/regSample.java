/*
 * Registers a soil sample at the device's current position. onCreate puts the GPS latitude and
 * longitude into read-only fields and runs LoadGrid, which looks up a grid number for that point
 * in the local database. If no position is read, or the grid is reported as already sampled, the
 * user is sent back to MainActivity. Cascading spinners narrow the place: a district choice
 * reloads the blocks, and a block choice reloads both place spinners. On the button, SaveSample
 * turns the chosen names into codes through FindAddCodes, builds a test id, stores the record with
 * addRegM and passes gid, test id and user number to regFarmer. The selection fields Dist, Block,
 * PSel and VSel are shared between the listeners and the save task.
 */
package com.example.gpstracking;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import mittibihar.pst.R;

public class regSample extends Activity {
	
	Button btnCreateProduct;
	EditText inputAddress,inputTestid,inputLat,inputLong,inputPin;
	EditText inputFName,inputName,inputFmob;
	/**
	 * Distcd, Blkcd, Pancd, Vilcd and Testcnt are set only by FindAddCodes. Dist, Block, PSel and
	 * VSel are set by the spinner listeners and the save button. SaveSample reads all of them, so
	 * it relies on both having run.
	 */
	String Blkcd,Distcd,Pancd,Vilcd,Block,Dist,PSel,VSel,Testcnt,mynumber;
	String Testid;
	/**
	 * Built at field initialisation with the activity as context. This one handler serves
	 * createDataBase, the grid lookup in LoadGrid and the insert in SaveSample, while the load
	 * methods and FindAddCodes each open their own handler on the application context.
	 */
	DatabaseHandler dbMaster = new DatabaseHandler(this);
	ConnectionDetector cd;
	AlertDialogManager alert = new AlertDialogManager();
	GPSTracker gps;
	
	
	/**
	 * LoadGrid and SaveSample share this field. Each task's onPreExecute replaces it, and its
	 * onPostExecute dismisses whichever dialog the field holds at that moment.
	 */
	private ProgressDialog pDialog;
		
	JSONParser jsonParser = new JSONParser();
	
	String AddressCodes;
	Spinner spinner1, spinner2, spinner3,spinner4, spinnerst;
	
	
	private static String url_create_sample = "http://samples.example/android/create_master.php";

	private static final String TAG_SUCCESS = "success";
	Boolean isInternetPresent = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newsample);
		
		
		
		Log.e("My Msg","RegSample Started");
		
		inputTestid = (EditText) findViewById(R.id.inputTestId);
		inputLat = (EditText) findViewById(R.id.inputLat);
		inputLong = (EditText)findViewById(R.id.inputLong);
		spinnerst = (Spinner) findViewById(R.id.spinnerst);
		spinner1 = (Spinner) findViewById(R.id.spinner);
		spinner2 = (Spinner) findViewById(R.id.spinner2);
		spinner3 = (Spinner) findViewById(R.id.spinner3);
		spinner4 = (Spinner) findViewById(R.id.spinner4);
		inputPin = (EditText) findViewById(R.id.inputPin);
		
		
		// These views are filled by code rather than typed. With spinner1 disabled, the user
		// cannot change the district, so the district in use is the entry the spinner shows first.
		inputTestid.setEnabled(false);
    	inputLat.setEnabled(false);
    	inputLong.setEnabled(false);
    	spinner1.setEnabled(false);
    	
    	
    	Intent i = getIntent();
    	// getExtras() is used without a check, so this screen must be started with the Uname,
    	// Udist and Ublock extras. Only Uname is kept, as mynumber; the other two are just logged.
    	String uname = i.getExtras().getString("Uname");
    	String sdistrict = i.getExtras().getString("Udist");
    	String sBlock = i.getExtras().getString("Ublock");
    	
    	try {
            // Prepares the local database before any lookup below. An IOException is only printed,
            // and setup carries on.
            dbMaster.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
    	
    	Log.e("Received - uid",uname);
    	Log.e("District",sdistrict);
    	Log.e("Block",sBlock);
    	
    	mynumber = uname;
    	Button btnCreateProduct = (Button) findViewById(R.id.btnCreateProduct);

    	   
    	   	cd = new ConnectionDetector(getApplicationContext());
    	   	gps = new GPSTracker(this);
    	   	
    	   	// The coordinates are written into the fields before LoadGrid starts, because LoadGrid
    	   	// reads them back from those fields. Without a position, only the settings prompt is
    	   	// shown and both fields stay empty.
    	   	if (gps.canGetLocation()){
    	   		double latitude = gps.getLatitude();
		        double longitude = gps.getLongitude();
		        
		        String lats = String.valueOf(latitude);
		        String lngs = String.valueOf(longitude);
		        
		        inputLat.setText(lats);
		        inputLong.setText(lngs);
		        
		        // AsyncTask.execute runs onPreExecute at once on this thread, so the grid lookup,
		        // and a possible return to MainActivity, happen before the checks below.
		        new LoadGrid().execute();
				Log.e("My Msg","Grid Loaded");
    	   	}
    	   	else{
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
    	   			gps.showSettingsAlert();
    	   	}
			
			
		        
			
			// The latitude text is checked once more. An empty field (no position) or "0.0" sends
			// the user back to MainActivity with a toast. onCreate keeps running after finish(),
			// so the listeners below are still attached.
			String lat = inputLat.getText().toString();
			Log.e("Lat ", lat);
			
			if (lat.equals("")){
				  Log.e("GRID ","Blank");
				  Toast.makeText(getApplicationContext(), "Please Check - Unable to Read Latitude and Longitude, Try After Some Time!", Toast.LENGTH_LONG).show();
				  Intent ma = new Intent(getApplicationContext(),MainActivity.class);
					ma.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(ma);
					
					// closing this screen
					finish();
			}//Grid Blank
			
			if (lat.equals("0.0")){
				  Log.e("GRID ","0000");
				  Toast.makeText(getApplicationContext(), "Please Check - Unable to Read Latitude and Longitude, Try After Some Time!", Toast.LENGTH_LONG).show();
				  Intent ma = new Intent(getApplicationContext(),MainActivity.class);
					ma.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(ma);
					
					// closing this screen
					finish();
			}            
			Log.e("My Msg","Loading Spinner");
			// Only the district spinner is filled here. The block and place spinners are filled by
			// the listeners as each upper level is chosen.
			loadSpinnerData();
			
			
			spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	            @Override
	            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
	            	// The chosen district name is kept in Dist for FindAddCodes and used to reload
	            	// the block list.
	            	Dist = parentView.getItemAtPosition(position).toString();
	            	Log.e("Dist Sel",Dist);
	            	loadBlockData(Dist);
	            	
	            }

	            @Override
	            public void onNothingSelected(AdapterView<?> parentView) {
	            }

	        });
			
			spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	            @Override
	            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
	            
	            	Block = parentView.getItemAtPosition(position).toString();
	            	// Both place spinners receive the same list from getAllPancVill. FindAddCodes
	            	// later looks up the spinner3 choice and the spinner4 choice separately.
	            	loadPanchData(Dist,Block);
	            	loadVillData(Dist,Block);
	                
	            }

	            @Override
	            public void onNothingSelected(AdapterView<?> parentView) {
	            }

	        });
			
			// PSel and VSel are set here, from both spinners at once. PSel is read again on save,
			// as choosing on spinner3 alone does not come here.
			spinner4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	            @Override
	            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
	            
	            	PSel = spinner3.getSelectedItem().toString();
	                VSel = spinner4.getSelectedItem().toString();
	            }

	            @Override
	            public void onNothingSelected(AdapterView<?> parentView) {
	            }

	        });
			
			btnCreateProduct.setOnClickListener(new View.OnClickListener() {

			    @Override
			    public void onClick(View view) {
			        // VSel is not refreshed here, so it keeps whatever spinner4's listener last
			        // stored.
			        PSel = spinner3.getSelectedItem().toString();
			        // saving the sample in background thread
			        new SaveSample().execute();
			    	
			    }
			});
		
	}
	
	/**
	 * onPreExecute shows a progress dialog. doInBackground resolves the codes, builds the test id,
	 * inserts the row and starts regFarmer. onPostExecute dismisses the dialog and shows a toast.
	 */
	class SaveSample extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(regSample.this);
            pDialog.setMessage("Registering Soil Sample..");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
        	Log.e("My Msg","Passing Values");
        	
        	// Must come first, because it sets Distcd, Blkcd, Pancd, Vilcd and Testcnt from the
        	// current selection, and the lines below read them.
        	FindAddCodes(Dist,Block,PSel,VSel);
        	
        	String gid = inputTestid.getText().toString();
        	String latr = inputLat.getText().toString();
        	String longr = inputLong.getText().toString();
        	
        	String ftype = spinnerst.getSelectedItem().toString();
        	
        	Log.e("My Msg P:B:P:V", Distcd+", "+Blkcd+", "+Pancd+", "+ Vilcd);
        	
        	String spincd = inputPin.getText().toString();
        	
        	
        	
        	// The codes are parsed only to compare them with 1. Integer.parseInt throws on a code
        	// that is not a whole number.
        	int vc = Integer.parseInt(Vilcd);
        	int bc = Integer.parseInt(Blkcd);
        	
        	String tvname;
        	Log.e("V Code :",Vilcd);
			// Picks the place part of the test id. If the village code is above 1, it is used as
			// is. Otherwise the block code plus "0" is used when the block code is above 1, and
			// the district code plus "000" when it is not. For example, Vilcd "1" with Blkcd "25"
			// gives "250", and Vilcd "1", Blkcd "0", Distcd "7" gives "7000".
			if (vc<=1){
				if (bc <=1){
				 tvname = Distcd+"000";
				}
				else{
					tvname = Blkcd+"0";
				}
			}
			else{
				tvname = Vilcd;
			}
			Log.e("V Code",tvname);
        			
			
			// Day, short month name, year, hours and minutes. This one string fills both date
			// columns of the record, so they always match.
			SimpleDateFormat edt = new SimpleDateFormat("dd-MMM-yyyy HH:mm");
			String currdate = edt.format(new Date());
			
			
			// Two-digit year then two-digit month, so the test id prefix changes each calendar
			// month.
			SimpleDateFormat edt1 = new SimpleDateFormat("yyMM");
			String Testid = edt1.format(new Date());
		
				// TESTID is generated as yymm-<village code>-<serial>
			
				int serial = Integer.parseInt(Testcnt);	
				
				// Testcnt is the count getTestCount returned in FindAddCodes for the resolved
				// district, block and village codes. Integer.parseInt above throws if it is not
				// numeric.
				Log.e("Test Cnt",Testcnt);
				serial = serial+1;
				
				// The serial is the stored count plus one, padded to three digits. A count of "6"
				// gives "<yyMM>-<tvname>-007", and "42" gives "...-043". From a count of 999 on,
				// it has four digits or more.
				if (serial <=9){
					 Testid = Testid+"-"+tvname+"-00"+serial;
				}
				else if (serial <=99){
					Testid = Testid+"-"+tvname+"-0"+serial;
				}
				 else {
					 Testid = Testid+"-"+tvname+"-"+serial;
				 }
			
            
            Log.e("Testid :",Testid);
            
            
        	
        	// Every record saved here starts with status "N".
        	String cstat = "N";
        	
        	// Argument order: grid id, latitude, longitude, spinnerst choice, district, block,
        	// place and village codes, test id, date, user number, the same date again, status,
        	// and the inputPin text.
        	dbMaster.addRegM(gid,latr,longr,ftype,Distcd,Blkcd,Pancd,Vilcd,Testid,currdate,mynumber,currdate,cstat,spincd);
        	Log.e("IN DB","record added");
        		
        	
        	Log.e("Details Saved","Calling Farmer");
        	// regFarmer receives gid, tid and mynum. This screen finishes right after starting it.
        	Intent i = new Intent(getApplicationContext(), regFarmer.class);
			// Closing all previous activities
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			i.putExtra("gid",gid);
			i.putExtra("tid",Testid);
			i.putExtra("mynum",mynumber);
			startActivity(i);
			  
		    finish();
			
			
        	return null;
        }

        
        @Override
        protected void onPostExecute(String result) {
        
            pDialog.dismiss();
        	// This screen has finished, so the message is a toast, which outlives it.
        	Toast.makeText(getApplicationContext(), "Registration Details Saved Successfully!", Toast.LENGTH_LONG).show();
        	
          }
        
       
    }
	
	/**
	 * Fills spinner1 with the names from getAllDist. The other load methods follow the same
	 * adapter pattern, one level down each.
	 */
	private void loadSpinnerData() {
		// database handler
      Log.e("Spinner","Dist Called");
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
 
		// Spinner Drop down elements
		List<String> lables = db.getAllDist();
 
		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, lables);
 
		// Drop down layout style - list view with radio button
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
 
		// attaching data adapter to spinner
		spinner1.setAdapter(dataAdapter);
		
	}
	
	/**
	 * Replaces spinner2's list with the blocks of the given district. Because a new adapter is set
	 * each time, any earlier block choice is dropped.
	 */
	private void loadBlockData(String Dist) {
		// database handler
      Log.e("Spinner","Block Called");
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
 
		// Spinner Drop down elements
		List<String> lables = db.getAllBlock(Dist);
 
		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, lables);
 
		// Drop down layout style - list view with radio button
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
 
		// attaching data adapter to spinner
		spinner2.setAdapter(dataAdapter);
		
	}
	
	/**
	 * Fills spinner3 from getAllPancVill for the chosen district and block. loadVillData fills
	 * spinner4 with the same call.
	 */
	private void loadPanchData(String Dist, String Block) {
		// database handler
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
 
		// Spinner Drop down elements
		List<String> lables = db.getAllPancVill(Dist,Block);
 
		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, lables);
 
		// Drop down layout style - list view with radio button
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
 
		// attaching data adapter to spinner
		spinner3.setAdapter(dataAdapter);
		
		Log.e("Spinner","Panch Updated");
		
	}
	
	/**
	 * Same lookup as loadPanchData, but the list goes to spinner4, whose listener sets PSel and
	 * VSel.
	 */
	private void loadVillData(String Dist, String Block) {
		// database handler
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
 
		// Spinner Drop down elements
		List<String> lables = db.getAllPancVill(Dist,Block);
 
		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, lables);
 
		// Drop down layout style - list view with radio button
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
 
		// attaching data adapter to spinner
		spinner4.setAdapter(dataAdapter);
		
		Log.e("Spinner","Vill Updated");
		
	}
	
	/**
	 * getVillCodes is called twice. The spinner3 name gives Distcd, Blkcd and Pancd from parts 0
	 * to 2, and the spinner4 name gives only part 2, as Vilcd. A reply of "12:1203:45", for
	 * example, yields 12, 1203 and 45. A reply with fewer than three parts makes the array
	 * indexing throw.
	 */
	private void FindAddCodes(String Dist,String Block, String Panc,String Vill) {
		// database handler
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
 
		// codes come back as district:block:place
		String rAddCodes = db.getVillCodes(Dist,Block,Panc);
 
		Log.e("Response - Rec",rAddCodes);
		String[] arr = rAddCodes.split(":");
    	
		Distcd = arr[0];
    	Blkcd = arr[1];
    	Pancd = arr[2];
    	
		Log.e("Receive DBP",Distcd +", "+Blkcd+", "+Pancd);
 
		String rAddCodes1 = db.getVillCodes(Dist,Block,Vill);
		Log.e("Response - Rec",rAddCodes1);
		String[] arr1 = rAddCodes1.split(":");
		Vilcd =  arr1[2];
		
		
		// Testcnt is the base for the serial that SaveSample appends to the test id.
		Testcnt = db.getTestCount(Distcd,Blkcd,Vilcd);
		
		Log.e("Test Code",Testcnt);
		
	}
	
	
	/**
	 * Function to display simple Alert Dialog
	 * @param context - application context
	 * @param title - alert dialog title
	 * @param message - alert message
	 * @param status - success/failure (used to set icon)
	 * */
	public void showAlertDialog(Context context, String title, String message,
			Boolean status) {
		// Shows a one-button dialog whose icon is success or fail depending on status. The OK
		// handler is empty, so pressing it just closes the dialog.
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();

		// Setting Dialog Title
		alertDialog.setTitle(title);

		// Setting Dialog Message
		alertDialog.setMessage(message);

		// Setting alert dialog icon
		alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);

		// Setting OK Button
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				
			}
		});

		// Showing Alert Message
		alertDialog.show();
	}
	
	/**
	 * All the lookup work is in onPreExecute, on the calling thread. doInBackground only returns
	 * "1", and onPostExecute dismisses the progress dialog.
	 */
	class LoadGrid extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(regSample.this);
            pDialog.setMessage("Loading Grid Details. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        	String lt = inputLat.getText().toString();
        	String lg = inputLong.getText().toString();
			
        	// If the reply has nine or more characters, its first nine are compared with
        	// "Duplicate". Only a reply shorter than nine characters is written into the test-id
        	// field.
        	String gno = dbMaster.getGridNumber(lt,lg);
        	
			if (gno.length()>=9){
			String nt = gno.substring(0,9 );
			Log.e("Grid Returned", gno+" *** "+nt);
			
			if (nt.equals("Duplicate")){
				  // The record count shown to the user is the text from index 10 on, one character
				  // past "Duplicate". For example, "Duplicate 3" gives "3".
				  String drec = gno.substring(10);
				  drec="This Grid Has Already Been Sampled with "+drec+" Records. Move to Another & Try !!!!";
	        	  Toast.makeText(getApplicationContext(), drec, Toast.LENGTH_LONG).show();
	        	  // The test id is cleared, and the user goes back to MainActivity with the
	        	  // activities above it cleared.
	        	  inputTestid.setText("");
	        	  Intent ma = new Intent(getApplicationContext(),MainActivity.class);
					ma.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(ma);
					
					// closing this screen
					finish();
			}
			}
			
			else{
				inputTestid.setText(gno);
			}
        			
        }

        
	     @Override
	     protected String doInBackground(String... args) {
	    	
	    	return "1";
	     }
        
        /**
         * After completing background task Dismiss the progress dialog
         * **/
        @Override
        protected void onPostExecute(String result) {
        	
        	// dismiss the dialog
           pDialog.dismiss();
            
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
 
        }
     }
	
	
	
	
}
