/*
 * Lists the option strings passed to newInstance in a titled alert with a Cancel button, and
 * forwards the picked option to the listener. The list travels as a serializable argument, is read
 * back in onCreate and is copied to an array for the builder. Only taps on list items reach the
 * listener.
 */
package com.talrono.library.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;

public class PhotoSelectionOptionDialog extends BaseDialogFragment {

    private ArrayList<String> singUpOptions;

    public static PhotoSelectionOptionDialog newInstance(ArrayList<String> singUpOptions) {
        PhotoSelectionOptionDialog locationDialog = new PhotoSelectionOptionDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("singUpOptions", singUpOptions);
        locationDialog.setArguments(bundle);
        return locationDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        singUpOptions = (ArrayList<String>) getArguments().getSerializable("singUpOptions");
    }

    @Override
    protected Dialog createDialog(Context activityContext) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(activityContext, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(activityContext);
        }

        builder.setTitle("Choose Image From");
        // setItems takes an array, so the list is copied element by element in order, keeping each
        // item's index equal to its list index.
        String[] tmpAddresses = new String[singUpOptions.size()];
        for (int i = 0; i < singUpOptions.size(); i++) {
            tmpAddresses[i] = singUpOptions.get(i);
        }
        builder.setItems(tmpAddresses, this);
        builder.setNegativeButton("Cancel", this);
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // List taps give indexes 0 to size-1 while the Cancel button gives a negative code, so the
        // range check drops Cancel. With options A and B, tapping B forwards which 1 and data B.
        if (which > -1 && which < singUpOptions.size()) {
            super.onDialogClick(dialog, which, singUpOptions.get(which));
        }
    }
}
