/*
 * Shows an "Elektra error" alert with an OK button that only dismisses it; Show posts the work to
 * the activity's UI thread, so it may be called from any thread.
 */
package com.valreren.elektrasdkdemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class MessageBox {
	public static void Show(Activity activity, String msg) {
		// Show message box on UI thread:
		activity.runOnUiThread(new Runnable() {
			public void run() {
				DisplayError_onUIThread(activity, msg);
			}
		});
	}

	private static void DisplayError_onUIThread(Activity activity, String msg) {
		// A null activity or message shows nothing.
		if (activity != null && msg != null) {
			AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
			dlg.setTitle("Elektra error");
			dlg.setMessage(msg);
			dlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int arg1) {
				}
			});

			dlg.create().show();
		}
	}
}
