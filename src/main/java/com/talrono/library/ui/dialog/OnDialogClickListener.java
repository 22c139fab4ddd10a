/*
 * Callback receiving a dialog click, its which code and a dialog-specific data value.
 */
package com.talrono.library.ui.dialog;

import android.content.DialogInterface;

public interface OnDialogClickListener {
    void onDialogClick(DialogInterface dialog, int which, Object data);
}
