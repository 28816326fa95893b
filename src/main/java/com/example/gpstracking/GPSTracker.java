/*
 * Reads one position when constructed and keeps it, and nothing here updates it later. The
 * constructor prefers the GPS provider's last known location and falls back to the network
 * provider only when GPS is off or has no stored fix. Callers check canGetLocation first and then
 * read the coordinates, or call showSettingsAlert when neither provider is on.
 */
package com.example.gpstracking;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * The last known position from the GPS or the network provider, whichever is enabled.
 */
public class GPSTracker {

	private final Context mContext;
	boolean canGetLocation = false;
	double latitude, longitude;

	public GPSTracker(Context context) {
		this.mContext = context;
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// This is true when either provider is enabled, even if neither has a stored fix, and in
		// that case both coordinates stay 0.0.
		canGetLocation = isGPSEnabled || isNetworkEnabled;
		Location location = null;
		if (isGPSEnabled) {
			location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		// For example, with GPS enabled but returning null and the network enabled with a fix, the
		// network position is used.
		if (location == null && isNetworkEnabled) {
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
	}

	public boolean canGetLocation() {
		return this.canGetLocation;
	}

	// 0.0 without a fix
	public double getLatitude() {
		return latitude;
	}

	// 0.0 without a fix
	public double getLongitude() {
		return longitude;
	}

	// Offers the location settings when neither provider is enabled
	public void showSettingsAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		alertDialog.setTitle("GPS Settings");
		alertDialog.setMessage("GPS is not enabled. Do you want to go to the settings menu?");
		alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The stored coordinates are not read again when the user comes back from
				// settings, so a new GPSTracker is needed to pick up a change.
				mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});
		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}
}
