/*
 * Base for alert-style dialog fragments: subclasses build the Dialog in createDialog, and button
 * and item clicks go through onDialogClick to one optional OnDialogClickListener. A dialog is
 * shown either by the fragment framework, which calls onCreateDialog with the hosting activity, or
 * by the static show helper, which bypasses the fragment manager.
 */
package com.mellatix.shuttleservice.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

public abstract class BaseDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    // Optional click listener
    protected OnDialogClickListener onClickListener;

    protected BaseDialogFragment() {
        super();
    }

    protected BaseDialogFragment(OnDialogClickListener onClickListener) {
        super();
        this.onClickListener = onClickListener;
    }

    /**
     * Helper method to show dialog
     */
    public static void show(BaseDialogFragment dialogFragment, Context context) {
        // onCreate runs first so that subclasses copy their arguments into fields before
        // createDialog reads them; on this path the fragment is never added to a FragmentManager.
        dialogFragment.onCreate(null);
        Dialog dialog = dialogFragment.createDialog(context);
        dialog.show();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createDialog(getActivity());
    }

    protected abstract Dialog createDialog(Context activityContext);


    public void setOnClickListener(OnDialogClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void removeOnClickListener() {
        this.onClickListener = null;
    }

    /**
     * Clicks are forwarded only while a listener is set; with no listener they are dropped.
     */
    public void onDialogClick(DialogInterface dialog, int which, Object trace) {
        if (onClickListener != null)
            onClickListener.onDialogClick(dialog, which, trace);
    }
}
