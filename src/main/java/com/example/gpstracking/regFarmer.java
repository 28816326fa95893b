/*
 * Android activity screen that registers a farmer against a grid id and test id passed in by the
 * launching Intent, validates the form and stores the record locally through
 * DatabaseHandler.addRegD. onCreate binds the views, fills the two id boxes from the Intent extras
 * and keeps each spinner's current text in a field. The create button runs SaveFarmer, whose
 * onPreExecute does the validating and saving on the UI thread and sets the shared SaveRec flag.
 * onPostExecute then reads that flag to pick a success or error dialog, while the clear button
 * returns to MainActivity.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import mittibihar.pst.R;

public class regFarmer extends Activity {
	
	
	// Progress Dialog
    private ProgressDialog pDialog;
 
    JSONParser jsonParser = new JSONParser();
    EditText inputGridid,inputTestid,inputFName,inputMobile,inputFFName,inputKhata,inputKhasra;
    EditText inputLandMark,inputAdhar,inputFarmSize;
    Spinner spinner1 ,spinner2,spinner3,spinnerid; 
    AlertDialogManager alert = new AlertDialogManager();
    /**
     * tid, gid and MyNumber come from the Intent extras; Rtype, FarmUnit, IrrType and proof hold
     * the text of the item last selected in spinner1, spinner2, spinner3 and spinnerid, and are
     * read when the record is saved.
     */
    String tid,gid,Rtype,FarmUnit,IrrType,proof;
    ConnectionDetector cd;
    
    Boolean isInternetPresent = false;
 
    // url to create new farmer record
    private static String url_create_farmer = "http://soilportal.example/android/create_farmerN.php";
 
    // JSON Node names
    private static final String TAG_SUCCESS = "success";
    Button btnClearScreen;
    Button btnCreateProduct;
    String MyNumber;
    /**
     * Validation result shared between SaveFarmer's onPreExecute, which writes "1" or "0", and
     * onPostExecute, which reads it to choose the dialog.
     */
    String SaveRec = "1";
    /**
     * Built with this activity as its context while the object is constructed, before onCreate
     * runs.
     */
    DatabaseHandler db = new DatabaseHandler(this);
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.farmer);
        
        cd = new ConnectionDetector(getApplicationContext());
        Log.e("My Msg","RegFarmer Started");
        
        // Edit Text
        inputGridid = (EditText) findViewById(R.id.inputGridId);
        inputTestid = (EditText)  findViewById(R.id.inputTestId);
        inputFName = (EditText)  findViewById(R.id.inputFarmer);
        inputFFName = (EditText)  findViewById(R.id.inputFather);
        inputKhata = (EditText)  findViewById(R.id.inputKhata);
        inputKhasra = (EditText)  findViewById(R.id.inputKhasra);
        inputMobile = (EditText)  findViewById(R.id.inputMobile);
        spinner1 = (Spinner) findViewById(R.id.spinner1);
        spinnerid = (Spinner)  findViewById(R.id.spinnerId);
        inputAdhar = (EditText)  findViewById(R.id.inputAadhar);
        inputLandMark = (EditText)  findViewById(R.id.inputLandmark);
        inputFarmSize = (EditText)  findViewById(R.id.inputFarmsize);
        spinner2 = (Spinner) findViewById(R.id.spinner2);
        spinner3 = (Spinner) findViewById(R.id.spinner3);
        
        // Create button
        final Button btnCreateProduct = (Button) findViewById(R.id.btnCreateProduct);
        final Button btnClearScreen = (Button) findViewById(R.id.btnClearScreen);
        
        // Both id boxes are disabled so the values copied from the Intent stay as they are;
        // SaveFarmer reads them back from these boxes.
        inputTestid.setEnabled(false);
        inputGridid.setEnabled(false);
        
        Intent i = getIntent();
        // getExtras() returns null when the Intent carries no extras, so the launcher must supply
        // tid, gid and mynum.
        tid = i.getExtras().getString("tid");
        gid = i.getExtras().getString("gid");
        MyNumber =  i.getExtras().getString("mynum");
        inputGridid.setText(gid);
        inputTestid.setText(tid);
        
        Log.e("Received",tid + " " + gid);
        
        // Shown every time the screen is created, before any input is made.
        showAlertDialog(regFarmer.this, "Please Note",
                "2 Farmer Names is compulsory otherwise the record will get deleted automatically", false);
        
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
    		
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Overwritten on every selection, so the save uses whatever is selected at the
                // moment the button is pressed.
                Rtype = parentView.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
    		
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                FarmUnit = parentView.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        
        spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
    		
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                IrrType = parentView.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        
        spinnerid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
    		
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                proof = parentView.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        
      
        
        // button click event
        btnCreateProduct.setOnClickListener(new View.OnClickListener() {
 
            @Override
            public void onClick(View view) {
            	
                    // A new task object per click, because an AsyncTask instance can be executed
                    // only once.
                    new SaveFarmer().execute();
                
            }
        });
            
        
        //Clear Screen Button
        btnClearScreen.setOnClickListener(new View.OnClickListener() {
        	 
		    @Override
            public void onClick(View view) {
		        Intent i = new Intent(getApplicationContext(), MainActivity.class); 
		        // CLEAR_TOP brings back an existing MainActivity and removes the activities above
		        // it; finish() also closes this screen.
		        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);                
		        startActivity(i);
		        finish();	    	
            }
        });
    }
    
    
    /**
     * status only picks the icon (success or fail drawable); the OK button has an empty handler,
     * so pressing it just closes the dialog.
     */
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
    	AlertDialog alertDialog = new AlertDialog.Builder(context).create();

    	// Setting Dialog Title
    	alertDialog.setTitle(title);

    	// Setting Dialog Message
    	alertDialog.setMessage(message);

    	// Setting Icon to Dialog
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
     * Async Task that validates and saves the farmer details locally
     * */
    class SaveFarmer extends AsyncTask<String, String, String> {
 
        /**
         * Shows the progress dialog, validates the form and saves the record
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(regFarmer.this);
            pDialog.setMessage("Registering Farmer Details..");
            pDialog.setIndeterminate(false);
            // The user can cancel the progress dialog with the back key.
            pDialog.setCancelable(true);
            pDialog.show();
            
            Log.e("My Msg","Passing Values");

            // These locals shadow the gid and tid fields and are read from the disabled boxes,
            // which hold the Intent values.
            String gid = inputGridid.getText().toString();
            String tid = inputTestid.getText().toString();
            String fname = inputFName.getText().toString();
            String ffname = inputFFName.getText().toString();
            String Khata = inputKhata.getText().toString();
            String khasra = inputKhasra.getText().toString();
            String Fmob = inputMobile.getText().toString();
            String faadhar = inputAdhar.getText().toString();
            String flandmark = inputLandMark.getText().toString();
            String farmsize = inputFarmSize.getText().toString();

			// Timestamp saved with the record: two-digit day, abbreviated month name, four-digit
			// year and 24-hour time, using the device's default locale.
			SimpleDateFormat edt = new SimpleDateFormat("dd-MMM-yyyy HH:mm");
			String currdate = edt.format(new Date());
 
            
            Log.e("Testid :",tid);
            // Every new record is stored with status "N".
            String cstat = "N";
            
            //Validations of All Fields
            
            Log.e("SaveRec",SaveRec);

            // Check for empty data in the form
            if (TextUtils.isEmpty(fname)) {
            	// The checks are nested, so the first one that fails sets SaveRec to "0" and marks
            	// its field, and none of the later checks run; only one error shows at a time.
            	SaveRec = "0";
    			inputFName.setError("Farmer Name Canot Not Be Blank");

            }else{
            	SaveRec = "1";
            	
            	Log.e("SaveRec",SaveRec);

                // Check for empty data in the form
                if (TextUtils.isEmpty(Fmob)) {
                	SaveRec = "0";
        			inputMobile.setError("Farmer's Mobile Number Canot Not Be Blank");

                }else{
                	SaveRec = "1";
                	
                	// Only the length is checked, not the characters: "98765" fails, while any
                	// 10-character entry passes.
                	if(Fmob.length() != 10) {
                    	SaveRec = "0";
            			inputMobile.setError("Farmer's Mobile Number is Wrong");

                    }else{
                    	SaveRec = "1";
                    	
                    	if (TextUtils.isEmpty(faadhar)) {
                        	SaveRec = "0";
                			inputAdhar.setError("Id Proof Number and Document Type both is Required");

                        }else{
                        	SaveRec = "1";
                        	
                        	// At least 5 characters are needed, so "1234" is rejected and "12345"
                        	// passes.
                        	if(faadhar.length() < 5) {
                            	SaveRec = "0";
                    			inputAdhar.setError("Id Proof Number Must be atleast 5 Characters Long.");

                            }else{
                            	SaveRec = "1";
                            	
                            	
                            	// Rejects a selected spinner text shorter than 5 characters, e.g.
                            	// "ID" (2) fails and "Voter" (5) passes; the error is set on the
                            	// view the spinner is showing.
                            	if (proof.length() < 5) {
                                	SaveRec = "0";
                        			TextView errorText = (TextView)spinnerid.getSelectedView();
                        			errorText.setError("Select ID Proof");

                                }else{
                                	//Validations over
                                	SaveRec = "1";
                                	Log.e("SaveRec",SaveRec);
                                	if(SaveRec == "1"){
                                		Log.e("Save Res","Saving");
                                		// The database write runs here on the UI thread, not in
                                		// doInBackground.
                                		db.addRegD(gid, tid, fname, ffname, Fmob, Khata, khasra, Rtype,
                             	    			currdate, cstat, faadhar, flandmark, farmsize, FarmUnit,IrrType,proof);
                             	    	clearscreen();

                                		Log.e("Reset Screen","Reset Fields");
                                		
                                		// Only the name, father's name, khata, khasra, mobile and
                                		// ID-number fields are emptied; the grid and test ids,
                                		// landmark, farm size and spinner choices carry over to
                                		// the next entry.
                                		inputFName.setText("");
                                		inputFFName.setText("");
                                		inputKhata.setText("");
                                		inputKhasra.setText("");
                                		inputMobile.setText("");
                                		inputAdhar.setText("");
                                		// Puts the cursor back on the farmer name field for the
                                		// next entry.
                                		inputFName.requestFocus();

                                		Log.e("Reset Screen","All Clear");
                                		
                                	}
                                }
                            	
                            }
                        }
                        
                    }

                }}
 
        }
 
        @Override
        protected String doInBackground(String... args) {
        	// No work is done off the UI thread; the returned "1" reaches onPostExecute but is not
        	// used there.
        	return "1";
        }
        
 
        /**
         * After completing background task Dismiss the progress dialog
         * **/
        @Override
        protected void onPostExecute(String result) {
        	
            // dismiss the dialog once done
            pDialog.dismiss();
            // The choice rests on SaveRec as set during onPreExecute, not on the result parameter.
            if(SaveRec == "1"){
            	//Save Successfully
            	showAlertDialog(regFarmer.this, "Registration Process",
                        "Farmer's Details Saved Successfully!", true);


            }else{
            	showAlertDialog(regFarmer.this, "Error Found While Saving",
                        "Farmer's Details Can Not Be Saved, Check & Correct Errors", false);
            }
        }
 
    
    }
    
    
    /**
     * Only writes a log line; the form fields are reset in SaveFarmer.onPreExecute right after
     * this is called.
     */
    public void clearscreen() {
    	
    	Log.e("Init Screen","122");
    	
    	
    }
 
   
}
