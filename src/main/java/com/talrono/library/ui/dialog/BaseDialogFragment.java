/*
 * Base for dialog fragments: subclasses build the Dialog in createDialog, and button clicks are
 * routed through onDialogClick to an optional OnDialogClickListener. The framework path goes
 * through onCreateDialog with the host activity, while show builds and displays the dialog
 * directly, without a fragment manager.
 */
package com.talrono.library.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

public abstract class BaseDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    protected OnDialogClickListener onClickListener;

    protected BaseDialogFragment() {
    }

    protected BaseDialogFragment(OnDialogClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    protected abstract Dialog createDialog(Context activityContext);

    public static void show(BaseDialogFragment dialogFragment, Context context) {
        // Runs onCreate with no saved state so that subclasses load their arguments into fields
        // before createDialog reads them.
        dialogFragment.onCreate(null);
        Dialog dialog = dialogFragment.createDialog(context);
        dialog.show();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createDialog(getActivity());
    }

    public void setOnClickListener(OnDialogClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void removeOnClickListener() {
        this.onClickListener = null;
    }

    public void onDialogClick(DialogInterface dialog, int which, Object data) {
        // Clicks are dropped while no listener is set, for example after removeOnClickListener.
        if (onClickListener != null) {
            onClickListener.onDialogClick(dialog, which, data);
        }
    }
}
