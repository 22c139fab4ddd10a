package com.mellatix.shuttleservice.ui.dialog;

import android.content.DialogInterface;

public interface OnDialogClickListener {

    /**
     * Callback method to signal the click events.
     *
     * @param dialog The dialog of interest
     * @param which  The button that was clicked
     * @param trace  The object associated with the click
     */
    void onDialogClick(DialogInterface dialog, int which, Object trace);

}
