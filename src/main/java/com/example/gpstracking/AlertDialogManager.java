package com.example.gpstracking;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import mittibihar.pst.R;

public class AlertDialogManager {

	/**
	 * Shows a dialog with an OK button that only closes it.
	 * @param status - true gives the success icon, false the fail icon
	 */
	public void showAlertDialog(Context context, String title, String message, Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.show();
	}
}
