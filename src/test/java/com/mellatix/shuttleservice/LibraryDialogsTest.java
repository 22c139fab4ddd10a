/*
 * Shows the library's dialogs and the app's dialogs on a plain Robolectric activity, and records
 * each click their listener hears as "which/data" in heard. Confirm dialogs are checked for title
 * and message, then clicked positive and, once shown again, negative. Option dialogs are checked
 * for title and two items, then the second item is picked and, once shown again, cancelled. setUp
 * builds a fresh activity before each test. heard starts empty in each test, as JUnit makes a new
 * instance per test.
 */
package com.mellatix.shuttleservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.talrono.library.ui.dialog.ConfirmDialog;
import com.talrono.library.ui.dialog.OnDialogClickListener;
import com.talrono.library.ui.dialog.PhotoSelectionOptionDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dialogs of both packages shown as the app shows them (BaseDialogFragment.show on a context):
 * their texts, and the clicks their OnDialogClickListener hears ("which/data").
 */
public class LibraryDialogsTest extends AppTestCase {

    private final List<String> heard = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void libraryDialogsShowAndReportClicks() {
        // Which and data are recorded together; for example, picking the second of Camera and
        // Gallery is heard as 1/Gallery.
        OnDialogClickListener listener = (d, which, data) -> heard.add(which + "/" + data);
        ConfirmDialog confirm = ConfirmDialog.newInstance("Leave", "Are you sure?", "Confirm", "Cancel");
        confirm.setOnClickListener(listener);
        ConfirmDialog.show(confirm, activity);
        clickButtons("Leave", "Are you sure?");

        // An empty title and an empty negative label; only the hidden negative button is checked.
        ConfirmDialog.show(ConfirmDialog.newInstance("", "Done", "Ok", ""), activity);
        assertEquals("an empty label leaves its button out", View.GONE, ShadowAlertDialog.getLatestAlertDialog()
                .getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        PhotoSelectionOptionDialog photo = PhotoSelectionOptionDialog.newInstance(list("Camera", "Gallery"));
        photo.setOnClickListener(listener);
        PhotoSelectionOptionDialog.show(photo, activity);
        pickSecondItemThenCancel("Choose Image From");
        // The positive and negative buttons report -1 and -2 as both which and data; the Cancel on
        // the option list adds nothing.
        assertEquals(Arrays.asList("-1/-1", "-2/-2", "1/Gallery"), heard);
    }

    @Test
    public void appDialogsShowAndReportClicks() {
        // The app's listener and dialog types are named in full, since the library's types share
        // their simple names.
        com.mellatix.shuttleservice.ui.dialog.OnDialogClickListener listener = (d, which, data) -> heard.add(which + "/" + data);
        com.mellatix.shuttleservice.ui.dialog.BaseDialogFragment dialog =
                com.mellatix.shuttleservice.ui.dialog.ConfirmDialog.newInstance("Leave", "Are you sure?", "Confirm", "Cancel");
        dialog.setOnClickListener(listener);
        com.mellatix.shuttleservice.ui.dialog.BaseDialogFragment.show(dialog, activity);
        clickButtons("Leave", "Are you sure?");

        dialog = com.mellatix.shuttleservice.ui.dialog.PhotoSelectionOptionDialog.newInstance(list("Camera", "Gallery"));
        dialog.setOnClickListener(listener);
        com.mellatix.shuttleservice.ui.dialog.BaseDialogFragment.show(dialog, activity);
        pickSecondItemThenCancel("Choose Image From");

        dialog = com.mellatix.shuttleservice.ui.dialog.OptionListDialog.newInstance(list("Male", "Female"), "Gender");
        dialog.setOnClickListener(listener);
        com.mellatix.shuttleservice.ui.dialog.BaseDialogFragment.show(dialog, activity);
        pickSecondItemThenCancel("Gender");
        // The app's option list adds 1/Female; the clicks of all three dialogs arrive in the order
        // they were made.
        assertEquals(Arrays.asList("-1/-1", "-2/-2", "1/Gallery", "1/Female"), heard);
    }

    private static ArrayList<String> list(String... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /** Clicks the positive button, then (shown again) the negative one. */
    private void clickButtons(String title, String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The first click closes the dialog, so it is shown again to reach the second button.
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Waiting until the dialog is closed ensures the negative click has been handled before
        // heard is checked.
        idleUntil("the clicks", () -> !dialog.isShowing());
    }

    /** Picks the second item; then, shown again, Cancel, which the listener must not hear. */
    private void pickSecondItemThenCancel(String title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertEquals(2, shadowOf(dialog).getItems().length);
        // Index 1 is the second of the two items.
        shadowOf(dialog).clickOnItem(1);
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil("the clicks", () -> !dialog.isShowing());
    }
}
