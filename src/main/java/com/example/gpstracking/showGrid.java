/*
 * Shows the sample status of the grid around the current position on nine buttons. With a
 * connection, onCreate reads the GPS position, turns it into a grid value through GenGrid and the
 * local database, and sends that value as ctag to a web service through JSONParser. If the reply's
 * success is 1, its grid object gives a label and a count for each button. Each button turns green
 * for a count of "0" and red otherwise, and the middle button then blinks. Without a connection,
 * no request is sent and only the back button is wired.
 */
package com.example.gpstracking;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import mittibihar.pst.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class showGrid extends Activity{
	
	 Button B1,B2,B3,B4,B5,B6,B7,B8,B9;
	 ConnectionDetector cd;

	 GPSTracker gps;
	 Boolean isInternetPresent = false;
	 private static String gridURL = "http://samples.example/android/gridStat.php";
	 private static String KEY_SUCCESS = "success";
	 private static String KEY_ERROR = "error";
	 private static String KEY_ERROR_MSG = "error_msg";
	 
	 private ProgressDialog pDialog;
	 AlertDialogManager alert = new AlertDialogManager();
	 /**
	  * Built at field initialisation with the activity as context. GenGrid uses it for
	  * getGridNumber.
	  */
	 DatabaseHandler dbMaster = new DatabaseHandler(this);
	 JSONParser jsonParser = new JSONParser();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showgrids);
		
		// btn5 is also the button that blink finds by id and toggles.
		Button B1 = (Button) findViewById(R.id.btn1);
		Button B2 = (Button) findViewById(R.id.btn2);
		Button B3 = (Button) findViewById(R.id.btn3);
		Button B4 = (Button) findViewById(R.id.btn4);
		Button B5 = (Button) findViewById(R.id.btn5);
		Button B6 = (Button) findViewById(R.id.btn6);
		Button B7 = (Button) findViewById(R.id.btn7);
		Button B8 = (Button) findViewById(R.id.btn8);
		Button B9 = (Button) findViewById(R.id.btn9);
		
		Button btnClearScreen = (Button) findViewById(R.id.btnClearScreen);
		cd = new ConnectionDetector(getApplicationContext());
		// The position lookup, the request and the button updates all run only when
		// isConnectingToInternet reports a connection.
		isInternetPresent = cd.isConnectingToInternet();
		
		Log.e("My MSG:","GPS Started");
		Log.e("NET STAT:",isInternetPresent.toString());
		
		
		if (isInternetPresent){
			
			
			gps = new GPSTracker(this);
			// Stays empty when no position is read, and the check below then finishes the screen
			// before any request is made.
			String grid = "";
			if (gps.canGetLocation()){
		        double latitude = gps.getLatitude();
		        double longitude = gps.getLongitude();
		        
		        String lats = String.valueOf(latitude);
		        String lngs = String.valueOf(longitude);
		      
		        grid = GenGrid(lats,lngs);
				Log.e("My Msg","Grid Loaded");
			}
			else{
	            // can't get location
	            // GPS or Network is not enabled
	            Toast.makeText(getApplicationContext(), "Please Check - GPS Setting Not Working, Unable to Read Latitude and Longitude!", Toast.LENGTH_LONG).show();
	            Log.e("My Msg","AFTER GPS FAIL");
			}
			
			
			// Without a grid value no request is sent.
			if (grid.equals("")){
				  Log.e("GRID ","Blank");
				  Toast.makeText(getApplicationContext(), "Please Check - Unable to Read Latitude and Longitude, Try After Some Time!", Toast.LENGTH_LONG).show();
				  finish();
				  return;
			}//Grid Blank
			
			// A grid value of "0.0" is treated the same as no reading. The screen finishes, and
			// the back button listener is never attached.
			if (grid.equals("0.0")){
				  Log.e("GRID ","0000");
				  Toast.makeText(getApplicationContext(), "Please Check - Unable to Read Latitude and Longitude, Try After Some Time!", Toast.LENGTH_LONG).show();
				  finish();
				  return;
			}
			
			
			
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
	 		
	 		// The grid value is the only parameter, sent under the name ctag.
	 		params.add(new BasicNameValuePair("ctag", grid));
	 		
	 		
	 		// The parsed reply is used directly below. json.toString() and the reads that follow
	 		// depend on it being an object.
	 		JSONObject json = jsonParser.getJSONFromUrl(gridURL, params);
	 		
	 		Log.e("JSON", json.toString());
	 		try {
	 			// getString throws JSONException when success is missing, and the catch below only
	 			// prints it. A success other than 1 leaves the buttons with their layout text.
	 			if (json.getString(KEY_SUCCESS) != null) {
	 				
	 				
	 				int res = Integer.parseInt(json.getString(KEY_SUCCESS));
	 				if (res==1){
	 					
	 					Log.e("mY mSG: Json User res","Received");
	 					// Keys "1" to "9" hold the nine labels, and keys "10" to "18" the matching
	 					// counts, so label n pairs with key n+9. For example, "1" pairs with "10"
	 					// and "9" with "18".
	 					JSONObject json_grid = json.getJSONObject("grid");
	 				
	 					// Storing JSON item in a Variable
	 					String Grid1 = json_grid.getString("1");
	 					String nos1 = json_grid.getString("10");
	 					String Grid2 = json_grid.getString("2");
	 					String nos2 = json_grid.getString("11");
	 					String Grid3 = json_grid.getString("3");
	 					String nos3 = json_grid.getString("12");
	 					String Grid4 = json_grid.getString("4");
	 					String nos4 = json_grid.getString("13");
	 					String Grid5 = json_grid.getString("5");
	 					String nos5 = json_grid.getString("14");
	 					String Grid6 = json_grid.getString("6");
	 					String nos6 = json_grid.getString("15");
	 					String Grid7 = json_grid.getString("7");
	 					String nos7 = json_grid.getString("16");
	 					String Grid8 = json_grid.getString("8");
	 					String nos8 = json_grid.getString("17");
	 					String Grid9 = json_grid.getString("9");
	 					String nos9 = json_grid.getString("18");
						
	 					Log.e("mY mSG: Grid Recived",Grid1+"-"+nos1);
	 				  
	 					
	 					// Each button shows the label followed by its count in brackets. A label
	 					// A12 with count 2 reads "A12 (2)".
	 					B1.setText(Grid1+" ("+nos1+")");
	 					B2.setText(Grid2+" ("+nos2+")");
	 					B3.setText(Grid3+" ("+nos3+")");
	 					B4.setText(Grid4+" ("+nos4+")");
	 					B5.setText(Grid5+" ("+nos5+")");
	 					B6.setText(Grid6+" ("+nos6+")");
	 					B7.setText(Grid7+" ("+nos7+")");
	 					B8.setText(Grid8+" ("+nos8+")");
	 					B9.setText(Grid9+" ("+nos9+")");
	 					
	 					// Only the exact string "0" gives green. Any other count, including "00"
	 					// or an empty string, gives red.
	 					if (nos1.equals("0")){
	 						B1.setBackgroundColor(Color.rgb(17, 255, 17));
	 					}
	 					else{
	 						B1.setBackgroundColor(Color.rgb(255, 17, 17));
	 					}
	 					
	 					if (nos2.equals("0")){
	 						B2.setBackgroundColor(Color.rgb(17, 255, 17));
	 					}
	 					else{
	 						B2.setBackgroundColor(Color.rgb(255, 17, 17));
	 					}
	 					
	 					if (nos3.equals("0")){
	 						B3.setBackgroundColor(Color.rgb(17, 255, 17));
	 					}
	 					else{
	 						B3.setBackgroundColor(Color.rgb(255, 17, 17));
	 					}
	 					
	 					if (nos4.equals("0")){
	 						B4.setBackgroundColor(Color.rgb(17, 255, 17));
	 					}
	 					else{
	 						B4.setBackgroundColor(Color.rgb(255, 17, 17));
	 					}
	 					
	 					if (nos5.equals("0")){
	 						B5.setBackgroundColor(Color.rgb(17, 255, 17));
	 					}
	 					else{
	 						B5.setBackgroundColor(Color.rgb(255, 17, 17));
	 					}
	 					
	 					if (nos6.equals("0")){
	 						B6.setBackgroundColor(Color.rgb(17, 255, 17));
	 					}
	 					else{
	 						B6.setBackgroundColor(Color.rgb(255, 17, 17));
	 					}
	 					
	 					if (nos7.equals("0")){
	 						B7.setBackgroundColor(Color.rgb(17, 255, 17));
	 					}
	 					else{
	 						B7.setBackgroundColor(Color.rgb(255, 17, 17));
	 					}
	 					
	 					if (nos8.equals("0")){
	 						B8.setBackgroundColor(Color.rgb(17, 255, 17));
	 					}
	 					else{
	 						B8.setBackgroundColor(Color.rgb(255, 17, 17));
	 					}
	 					
	 					if (nos9.equals("0")){
	 						B9.setBackgroundColor(Color.rgb(17, 255, 17));
	 					}
	 					else{
	 						B9.setBackgroundColor(Color.rgb(255, 17, 17));
	 					}
	 					
	 					// Blinking starts only after all nine buttons are set, and only when the
	 					// reply reported success.
	 					blink();
	 				}
	 			}
	 		}catch (JSONException e) {
	 			e.printStackTrace();
	 	    	}
	         
	 		
			
		}
        
			// Returns to MainActivity, clears the activities above it and finishes this screen.
			// The listener is not attached when onCreate returned early for a missing grid.
			btnClearScreen.setOnClickListener(new View.OnClickListener() {

			    @Override
			    public void onClick(View view) {
			    	Intent i = new Intent(getApplicationContext(), MainActivity.class);
					// Closing all previous activities
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					  
				    finish();
			    	
			    }
			});
        	
        
		
	}
	
	/**
	 * Each call starts a thread that sleeps 300 ms and then posts a toggle of btn5's visibility.
	 * The toggle calls blink again, so btn5 flips about every 300 ms with a new thread each time,
	 * until the screen finishes.
	 */
	private void blink() {
        // This Handler is created on the UI thread, since blink is called from onCreate and then
        // from its own posted runnable. The toggles therefore run there and may change the view.
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int timeToBlink = 300; 
                // An interrupted or failed sleep is ignored, and the toggle is posted straight
                // away.
                try {Thread.sleep(timeToBlink);} catch (Exception e) {}
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Button cb = (Button) findViewById(R.id.btn5);
                        if (cb.getVisibility() == View.VISIBLE) {
                            cb.setVisibility(View.INVISIBLE);
                        } else {
                            cb.setVisibility(View.VISIBLE);
                        }
                        if (!isFinishing()) blink();
                    }
                });
            }
        }).start();
    }
	
	
	/**
	 * Shows a progress dialog, asks getGridNumber for the grid of the given coordinate strings,
	 * dismisses the dialog and returns the reply unchanged. onCreate treats an empty reply or
	 * "0.0" as no reading.
	 */
	private String GenGrid(String lt,String lg) {
		
		
		pDialog = new ProgressDialog(showGrid.this);
        pDialog.setMessage("Loading Grid Details. Please wait...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    	
    	
    	String gno = dbMaster.getGridNumber(lt,lg);
		
		Log.e("Grid Returned", gno);
		
		pDialog.dismiss();
        
		return gno;
    			
    }
	
}
