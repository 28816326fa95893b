/*
 * Runs the login screen: on start it checks connectivity and, when offline, shows a message that
 * cannot be cancelled for five seconds and then returns to MainActivity. Otherwise the login
 * button sends the typed id and password through UserFunctions.loginUser, and a "success" value of
 * 1 clears previous data with logoutUser, stores the returned "user" object's fields with
 * DatabaseHandler.addUser and opens MainActivity. Any other success value shows an error text on
 * the form.
 */
package com.example.gpstracking;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import mittibihar.pst.R;

import org.json.JSONException;
import org.json.JSONObject;

public class login extends Activity {
    
    // Alert Dialog Manager
    AlertDialogManager alert = new AlertDialogManager();
    
    // Progress Dialog
    private ProgressDialog pDialog;
    
    EditText LoginId;
    EditText Password;
    Button btnLogin;

    
    // JSON Response node names
    private static String KEY_SUCCESS = "success";
    private static String KEY_ERROR = "error";
    private static String KEY_ERROR_MSG = "error_msg";
    /**
     * Field names read from the "user" object of the login response.
     */
    private static final String KEY_UID = "USERID";
    private static final String KEY_UNAME = "MEMBERNAME";
    private static final String KEY_PWD = "UPWD";
    private static final String KEY_DIST = "DISTRICT";
    private static final String KEY_BLOCK = "BLOCK";
    TextView loginErrorMsg;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    
    String uname,pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        Log.e("My MSG:","login started");
        Log.e("NET STAT:",isInternetPresent.toString());
        if (!isInternetPresent) {
            // Internet not present
            pDialog = new ProgressDialog(login.this);
            pDialog.setMessage("Internet Not Available, Please Try after Activation ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();

            // Finishes after 5000 ms; ticks arrive every millisecond but onTick does nothing, only
            // onFinish acts.
            new CountDownTimer(5000, 1) {

                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                // this will be done after 5 seconds
                    pDialog.dismiss();
                    Intent i = new Intent(getApplicationContext(), MainActivity.class);
                    // Closing all the Activities
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    startActivity(i);
                    finish();


                }
            }.start();

        }
        // This setup runs even when offline, and the timer above replaces the screen after five
        // seconds.
        LoginId = (EditText) findViewById(R.id.loginId);
        Password = (EditText) findViewById(R.id.Password);
        btnLogin=(Button) findViewById(R.id.btnLogin);
        loginErrorMsg = (TextView) findViewById(R.id.login_error);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            //Verify Password and Log in
            public void onClick(View view){
                String uid= LoginId.getText().toString();
                String password=Password.getText().toString();
                UserFunctions userFunction = new UserFunctions();
                JSONObject json = userFunction.loginUser(uid,password);
                try {
                    // getString throws JSONException instead of returning null when "success" is
                    // missing, so such a response reaches the catch block, which only prints the
                    // stack trace.
                    if ((json.getString(KEY_SUCCESS)) != null) {
                        loginErrorMsg.setText("");
                        String res = json.getString(KEY_SUCCESS);
                        // The value is parsed as an integer; 1 means the login was accepted, and
                        // any other number shows the error text.
                        if(Integer.parseInt(res) == 1){
                            Log.e("mY mSG: Json User res","Received");
                            // user successfully logged in
                            // Store user details in SQLite Database
                            DatabaseHandler db = new DatabaseHandler(getApplicationContext());
                            JSONObject json_user = json.getJSONObject("user");

                            // Clear all previous data in database
                            userFunction.logoutUser(getApplicationContext());
                            Log.e("Json User","Adding User");
                            // Stored in the order id, name, password, district, block, matching
                            // addUser's parameters.
                            db.addUser(json_user.getString(KEY_UID),json_user.getString(KEY_UNAME),json_user.getString(KEY_PWD),json_user.getString(KEY_DIST),json_user.getString(KEY_BLOCK));
                            Log.e("mY mSG: Json User res","User Added");
                            Intent dashboard = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(dashboard);
                            // Close Login Screen
                            finish();
                        }else{
                            // Error in login
                            loginErrorMsg.setText("Incorrect username/password");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });
    }


}
