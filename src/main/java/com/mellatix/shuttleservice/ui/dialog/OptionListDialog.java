/*
 * Shows a titled list of string options with a Cancel button and reports the picked option to the
 * base class listener. newInstance puts the list and the title in the arguments, onCreate reads
 * them back into fields, and createDialog turns the list into the item array the builder needs, so
 * onCreate must run before createDialog.
 */
package com.mellatix.shuttleservice.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;

public class OptionListDialog extends BaseDialogFragment {


    private ArrayList<String> singUpOptions;
    private String dialogTitle;


    /**
     * Create a new instance of the dialog with the given options.
     */
    public static OptionListDialog newInstance(ArrayList<String> singUpOptions, String dialogTitle) {
        OptionListDialog locationDialog = new OptionListDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("stockOptions", singUpOptions);
        bundle.putSerializable("title", dialogTitle);
        locationDialog.setArguments(bundle);
        return locationDialog;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Initialize
        singUpOptions = (ArrayList<String>) getArguments().getSerializable("stockOptions");
        // The title was stored with putSerializable, but getString still returns it because the
        // stored object is a String.
        dialogTitle = getArguments().getString("title");
    }


    @Override
    protected Dialog createDialog(Context activityContext) {

        AlertDialog.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(activityContext, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(activityContext);
        }


        builder.setTitle(dialogTitle);
        // The list is copied into an array because setItems takes an array; item i in the dialog
        // is option i of the list.
        final String[] tmpAddresses = new String[singUpOptions.size()];
        for (int i = 0; i < singUpOptions.size(); ++i) {
            tmpAddresses[i] = singUpOptions.get(i);
        }
        builder.setItems(tmpAddresses, this);
        builder.setNegativeButton("Cancel", this);

        return builder.create();
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {

        // List taps give which from 0 to size-1 and are forwarded with the chosen string as trace.
        // Cancel gives BUTTON_NEGATIVE (-2), which fails this check, so it closes the dialog
        // without calling the listener. With options [Camera, Gallery], tapping the second sends
        // which 1 and trace "Gallery".
        if (which > -1 && which < singUpOptions.size()) {
            super.onDialogClick(dialog, which, singUpOptions.get(which));
        }

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

}
