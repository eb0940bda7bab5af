/*
 * Keeps at most one progress dialog in a static field. Showing a new one first dismisses and drops
 * the old one. Dismissing does nothing when no dialog is held.
 */
package com.vallavo.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one progress dialog shown while a team request runs.
 */
public class DialogMaker {

    /**
     * Holds the dialog, and through it the caller's Context, until dismissProgressDialog clears
     * it.
     */
    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Context context, String message, boolean cancelable) {
        // Without this step, a second show would overwrite the reference to the first dialog,
        // which could then never be dismissed from here.
        dismissProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }
}
