package com.example.gpstracking;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserFunctions {

	private static String loginURL = "http://upload-server.example/android/login.php";

	private JSONParser jsonParser = new JSONParser();

	// Checks the user id and password with the login service and returns its answer
	public JSONObject loginUser(String uid, String password) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("password", password));
		return jsonParser.getJSONFromUrl(loginURL, params);
	}

	// Clears the stored user
	public void logoutUser(Context context) {
		new DatabaseHandler(context).resetTables();
	}
}
