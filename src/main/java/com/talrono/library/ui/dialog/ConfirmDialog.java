/*
 * Shows a non-cancelable alert with a title, a message and up to two buttons whose texts arrive as
 * fragment arguments. newInstance stores the four strings in a Bundle, onCreate copies them into
 * fields, and createDialog builds the alert from those fields, so onCreate must run before
 * createDialog. Each button press is logged and forwarded to the listener, with the button code
 * given as both which and data.
 */
package com.talrono.library.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

public class ConfirmDialog extends BaseDialogFragment {

    private static final String KEY_TITLE = "TITLE";
    private static final String KEY_MSG = "MSG";
    private static final String KEY_OK = "OK";
    private static final String KEY_CANCEL = "CANCEL";
    private static final String TAG = "ConfirmDialog";

    /**
     * title= this will be the heading or title
     * message = message to write
     * okButton = text over positive button
     * cancelButton = text over negative button
     */

    private String title = "";
    private String message = "";
    private String okButton = "";
    private String cancelButton = "";

    public ConfirmDialog() {
    }

    /**
     * Storing the texts as arguments lets onCreate read them again whenever the framework creates
     * the fragment anew.
     */
    public static ConfirmDialog newInstance(String title, String message, String okButtonText, String cancelButtonText) {
        ConfirmDialog confirmDialog = new ConfirmDialog();
        Bundle bundle = new Bundle();

        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_MSG, message);
        bundle.putString(KEY_OK, okButtonText);
        bundle.putString(KEY_CANCEL, cancelButtonText);

        confirmDialog.setArguments(bundle);

        return confirmDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        title = getArguments().getString(KEY_TITLE);
        message = getArguments().getString(KEY_MSG);
        okButton = getArguments().getString(KEY_OK);
        cancelButton = getArguments().getString(KEY_CANCEL);
    }

    @Override
    protected Dialog createDialog(Context activityContext) {
        AlertDialog.Builder builder;

        // From Lollipop on, the Material light alert theme is applied; older versions use the
        // builder's default theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(activityContext, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(activityContext);
        }

        builder.setTitle(title);
        builder.setMessage(message);
        // Together with setCanceledOnTouchOutside(false), neither a back press nor an outside tap
        // closes the dialog, so the user closes it through a button.
        builder.setCancelable(false);

        // A button is added only when its text is non-empty; empty strings for both texts give a
        // dialog with no buttons that the user cannot close.
        if (okButton.length() != 0) {
            builder.setPositiveButton(okButton, this);
        }

        if (cancelButton.length() != 0) {
            builder.setNegativeButton(cancelButton, this);
        }

        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Positive = -1, Negative = -2
        Log.i(TAG, "Confirm Clicked " + which);
        // The button code is passed as data as well, so a listener sees, for example, -1 both as
        // which and as a boxed Integer.
        super.onDialogClick(dialog, which, which);
    }
}
