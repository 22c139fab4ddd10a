/*
 * Builds a non-cancelable confirmation alert from a title, a message and up to two button labels.
 * newInstance stores the four strings in the fragment arguments, onCreate copies them into fields,
 * and createDialog builds the AlertDialog from those fields, so it must run after onCreate. A
 * click on either button is reported through the base class listener.
 */
package com.mellatix.shuttleservice.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

public class ConfirmDialog extends BaseDialogFragment {

    private static final String TAG = "ConfirmDialog";
    private static final String KEY_TITLE = "TITLE", KEY_MSG = "MSG", KEY_OK = "OK", KEY_CANCEL = "CANCEL";


    private String title = "", message = "", okButton = "", cancelButton = "";


    public static ConfirmDialog newInstance(String title, String msg, String okButtonText,
                                            String cancelButtonText) {
        ConfirmDialog confirmDialog = new ConfirmDialog();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_MSG, msg);
        bundle.putString(KEY_OK, okButtonText);
        bundle.putString(KEY_CANCEL, cancelButtonText);
        confirmDialog.setArguments(bundle);
        return confirmDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The empty-string defaults are overwritten here, so arguments must already be set, as
        // newInstance does, or getArguments() returns null.
        title = getArguments().getString(KEY_TITLE);
        message = getArguments().getString(KEY_MSG);
        okButton = getArguments().getString(KEY_OK);
        cancelButton = getArguments().getString(KEY_CANCEL);


    }


    @Override
    protected Dialog createDialog(Context activityContext) {
        AlertDialog.Builder builder;

        // From API 21 the Material light alert theme is applied; older versions get the builder's
        // default theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(activityContext, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(activityContext);
        }

        builder.setTitle(title);
        builder.setMessage(message);
        // Back press and outside touches are both turned off, so the dialog closes only through a
        // button.
        builder.setCancelable(false);
        // An empty label leaves that button out; passing "" as the cancel text gives a
        // single-button dialog.
        if (okButton.length() != 0) {
            builder.setPositiveButton(okButton, this);
        }
        if (cancelButton.length() != 0) {
            builder.setNegativeButton(cancelButton, this);
        }

        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        return alertDialog;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {

        Log.i(TAG, "Confirm Clicked " + which);
        // The button code is passed both as which and as the trace object, for example
        // DialogInterface.BUTTON_POSITIVE (-1) for OK and BUTTON_NEGATIVE (-2) for cancel.
        super.onDialogClick(dialog, which, which);

    }


}
