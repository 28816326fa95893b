/*
 * Runs a screen that collects a farmer's registration details (grid and test ids, names, land
 * record numbers, mobile, id proof, farm size and several spinner choices) and stores them through
 * DatabaseHandler.addRegD. Spinner listeners copy each selection into fields that the save step
 * reads later, and a focus listener on the test id wipes it when db.checkRecord returns "0". The
 * create button runs SaveFarmer: its onPreExecute shows a progress dialog, checks the fields in a
 * fixed order and, if every check passes, saves the record and clears some fields. Its
 * onPostExecute then picks the success or error dialog from the shared SaveRec flag. The clear
 * button returns to MainActivity and closes this screen.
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

public class addFarmers extends Activity {

    private static final String TAG_SUCCESS = "success";

    // Progress Dialog
    private ProgressDialog pDialog;

    // Creating JSON Parser object
    JSONParser jsonParser = new JSONParser();

    // url to register a farmer
    private static String url_create_farmer = "http://soilportal.example/android/create_farmerN.php";

    // Connection detector class
    ConnectionDetector cd;
    AlertDialogManager alert = new AlertDialogManager();
    /**
     * Shared by the test id focus listener and the save step, which both look up the typed test id
     * with checkRecord.
     */
    DatabaseHandler db = new DatabaseHandler(this);

    Button btnCreateProduct;
    Button btnClearScreen;
    /**
     * MyNumber comes from the launching intent's "mynum" extra; the save step reads its own local
     * gid and tid, not these fields.
     */
    String MyNumber,gid,tid;
    /**
     * Set only by the spinner listeners below: Rtype from spinner1, FarmUnit from spinner2,
     * IrrType from spinner3 and proof from spinnerid, each as the selected item's string form.
     */
    String FarmUnit,IrrType,proof,Rtype;

    EditText inputGridid;
    EditText inputTestid;
    EditText inputFName;
    EditText inputFFName;
    EditText inputKhata;
    EditText inputKhasra;
    EditText inputMobile;
    Spinner spinner1;
    Spinner spinnerid;
    EditText inputAdhar;
    EditText inputLandMark;
    EditText inputFarmSize;
    Spinner spinner2;
    Spinner spinner3;

    Boolean isInternetPresent = false;
    /**
     * Result flag shared by the two halves of SaveFarmer: onPreExecute leaves "0" when a check
     * failed and "1" when the record passed every check and was saved, and onPostExecute picks its
     * dialog from it.
     */
    String SaveRec="1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.farmer);
        cd = new ConnectionDetector(getApplicationContext());

        Log.e("My Msg","RegFarmer Started");
        // Edit Text
        inputGridid = (EditText) findViewById(R.id.inputGridId);
        inputTestid = (EditText) findViewById(R.id.inputTestId);
        inputFName = (EditText) findViewById(R.id.inputFarmer);
        inputFFName = (EditText) findViewById(R.id.inputFather);
        inputKhata = (EditText) findViewById(R.id.inputKhata);
        inputKhasra = (EditText) findViewById(R.id.inputKhasra);
        inputMobile = (EditText) findViewById(R.id.inputMobile);
        spinner1 = (Spinner) findViewById(R.id.spinner1);
        spinnerid = (Spinner) findViewById(R.id.spinnerId);
        inputAdhar = (EditText) findViewById(R.id.inputAadhar);
        inputLandMark = (EditText) findViewById(R.id.inputLandmark);
        inputFarmSize= (EditText) findViewById(R.id.inputFarmsize);
        spinner2 = (Spinner) findViewById(R.id.spinner2);
        spinner3 = (Spinner) findViewById(R.id.spinner3);

        // Create button
        Button btnCreateProduct = (Button) findViewById(R.id.btnCreateProduct);
        Button btnClearScreen = (Button) findViewById(R.id.btnClearScreen);
        Intent i = getIntent();
        // The launching intent must carry extras, since Intent.getExtras returns null when it has
        // none.
        MyNumber=i.getExtras().getString("mynum");
        Log.e("Received",tid + " " + gid);
        // Shown on every creation of this screen, before any input is taken.
        showAlertDialog(addFarmers.this,"Please Note","2 Farmer Names is compulsory otherwise the record will get deleted automatically",false);

        // reject a test id that is not stored on this device
        inputTestid.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {

                // Checked only when focus leaves the field, so the whole id can be typed first; a
                // "0" from checkRecord clears the entry and shows the error on the field.
                if (!hasFocus) {
                    String tstat=db.checkRecord(inputTestid.getText().toString());
                    if(tstat=="0"){
                        inputTestid.setError("Test Id Not Found on Your Mobile, Entry to this Test Not Allowed");
                        inputTestid.setText("");
                    }
                }
            }
        });

        // remember the selected item of each spinner
        spinner1.setOnItemSelectedListener(

                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                        // Stored as text and passed to addRegD as the record type argument.
                        Rtype = parentView.getItemAtPosition(position).toString();

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {
                    }

                });
        spinner2.setOnItemSelectedListener(

                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                        FarmUnit = parentView.getItemAtPosition(position).toString();

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {
                    }

                });
        spinner3.setOnItemSelectedListener(

                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                        IrrType = parentView.getItemAtPosition(position).toString();

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {
                    }

                });
        spinnerid.setOnItemSelectedListener(

                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                        // The save step rejects any selection whose text is shorter than 5
                        // characters and marks this spinner instead of saving.
                        proof = parentView.getItemAtPosition(position).toString();

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {
                    }

                });
        btnCreateProduct.setOnClickListener(new View.OnClickListener() {

            // A new SaveFarmer is built on each click because an AsyncTask instance can be
            // executed only once.
            public void onClick(View view) {
                // validate and save the farmer record
                new SaveFarmer().execute();
            }

        });
        // add a click listener to the button
        btnClearScreen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward and removes the
                // activities above it; finish then also closes this screen.
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                // closing this screen
                finish();
            }
        });
    }


    /**
     * Async Task that validates the input and saves the farmer record
     * */
    class SaveFarmer extends AsyncTask<String, String, String> {

        /**
         * Shows the progress dialog, validates the fields and saves the record locally
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(addFarmers.this);
            pDialog.setMessage("Registering Farmer Details..");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
            Log.e("My Msg","Passing Values");
            // Checks and the save run here on the UI thread because they read and write views;
            // these locals shadow the activity's gid and tid fields.
            String gid = inputGridid.getText().toString();
            String tid = inputTestid.getText().toString();
            String fname = inputFName.getText().toString();
            String ffname = inputFFName .getText().toString();
            String Khata = inputKhata.getText().toString();
            String khasra = inputKhasra.getText().toString();
            String Fmob = inputMobile.getText().toString();
            String faadhar = inputAdhar .getText().toString();
            String flandmark = inputLandMark.getText().toString();
            String farmsize = inputFarmSize.getText().toString();

            String currdate;

            // Gives a two-digit day, abbreviated month name, four-digit year and 24-hour time,
            // using the device's default locale.
            SimpleDateFormat edt = new SimpleDateFormat("dd-MMM-yyyy HH:mm");
            currdate = edt.format(new Date());

            Log.e("Testid :", tid);
            // Every new record is saved with this status value.
            String cstat="N";
            Log.e("SaveRec",SaveRec);
            // Checks run in this order and stop at the first failure: grid id of 8 characters,
            // test id of 15 characters, test id present on the device, farmer name, mobile present
            // and 10 long, id number present and at least 5 long, proof selection at least 5 long.
            // For example a 7-character grid id sets SaveRec to "0", marks that field and checks
            // nothing else.
            if (gid.length()!=8) {
                SaveRec="0";
                inputGridid.setError("Grid Id Must be of 08 Characters");
            } else {
                SaveRec="1";
                // Looked up before the length check, so the lookup runs even for an id of the
                // wrong length.
                String tstat=db.checkRecord(inputTestid.getText().toString());
                if (tid.length()!=15) {
                    SaveRec="0";
                    inputTestid.setError("TestId Must be of 15 Characters");
                } else if(tstat=="0") {
                    inputTestid.setError("Test Id Not Found on Your Mobile, Entry to this Test Not Allowed");
                    inputTestid.setText("");
                    SaveRec = "0";
                }else {
                    SaveRec="1";
                    if (TextUtils.isEmpty(fname)) {
                        SaveRec="0";
                        inputFName.setError("Farmer Name Canot Not Be Blank");
                    } else {
                        SaveRec="1";
                        Log.e("SaveRec",SaveRec);
                        // Blank and wrong-length numbers get different messages; "98765" passes
                        // this check but fails the length check below with length 5.
                        if (TextUtils.isEmpty(Fmob)) {
                            SaveRec="0";
                            inputMobile.setError("Farmer's Mobile Number Canot Not Be Blank");

                        } else {
                            SaveRec="1";
                            if (Fmob.length()!=10) {
                                SaveRec="0";
                                inputMobile.setError("Farmer's Mobile Number is Wrong");

                            } else {
                                SaveRec="1";
                                if (TextUtils.isEmpty(faadhar)) {
                                    SaveRec="0";
                                    inputAdhar.setError("Id Proof Number and Document Type both is Required");

                                } else {
                                    SaveRec="1";
                                    // An id number of "1234" fails here, while "12345" passes on
                                    // to the proof spinner check.
                                    if(faadhar.length()<5) {
                                        SaveRec="0";
                                        inputAdhar.setError("Id Proof Number Must be atleast 5 Characters Long.");
                                    } else if(proof.length()<5){
                                        SaveRec="0";
                                        ((TextView)spinnerid.getSelectedView()).setError("Select ID Proof");
                                    } else {
                                        SaveRec="1";
                                        Log.e("SaveRec",SaveRec);
                                        if (SaveRec == "1") {
                                            Log.e("Save Res","Saving");
                                            // Arguments follow addRegD's parameter order, not the
                                            // order the fields were read: the mobile comes before
                                            // khata and khasra, and the spinner values sit among
                                            // the text fields, so any change must match that
                                            // signature.
                                            db.addRegD(gid, tid, fname, ffname, Fmob, Khata, khasra, Rtype, currdate, cstat, faadhar, flandmark, farmsize, FarmUnit, IrrType, proof);
                                            clearscreen();
                                            Log.e("Reset Screen","Reset Fields");
                                            // Only the names, khata, khasra, mobile and id number
                                            // are cleared; grid id, test id, landmark, farm size
                                            // and the spinner choices keep their values for the
                                            // next entry.
                                            inputFName.setText("");
                                            inputFFName.setText("");
                                            inputKhata.setText("");
                                            inputKhasra.setText("");
                                            inputMobile.setText("");
                                            inputAdhar .setText("");
                                            inputFName.requestFocus();
                                            Log.e("Reset Screen","All Clear");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Nothing to do in the background; the record is saved in onPreExecute
         * */
        protected String doInBackground(String... args) {

            // The returned value is not read; onPostExecute decides from SaveRec, which
            // onPreExecute has already set.
            return "1";
        }

        /**
         * After completing background task Dismiss the progress dialog
         * **/
        protected void onPostExecute(String result) {
            // The progress dialog is dismissed as soon as this runs, since the validation and save
            // finished before the background step.
            pDialog.dismiss();

            if (SaveRec == "1") {
                showAlertDialog(addFarmers.this, "Registration Process", "Farmer's Details Saved Successfully!", true);
            } else {
                showAlertDialog(addFarmers.this, "Error Found While Saving", "Farmer's Details Can Not Be Saved, Check & Correct Errors", false);
            }
        }
    }
    /**
     * Builds and shows a one-button dialog; status true picks the success icon and false the fail
     * icon.
     */
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        // Setting Dialog Title
        alertDialog.setTitle(title);

        // Setting Dialog Message
        alertDialog.setMessage(message);

        // Setting alert dialog icon
        alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);

        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            // Left empty because pressing an AlertDialog button already dismisses the dialog.
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Showing Alert Message
        alertDialog.show();
    }
    /**
     * Only writes a log line; the field reset after a save is done inline in onPreExecute.
     */
    public void  clearscreen(){

        Log.e("Init Screen","122");
    }
}
