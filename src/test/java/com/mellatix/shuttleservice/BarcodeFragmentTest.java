/*
 * Checks the barcode screen for a rider with one bought daily pass. The barcode image loads from
 * the backend's barcode address for that pass code, and the pass's type, stops and validity fill
 * in. With the backend down, the error shows and the pass spinner stays empty. open stores the
 * activity and the fragment's view in fields that text and the waits read, so it must run before
 * either.
 */
package com.mellatix.shuttleservice;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellatix.shuttleservice.core.pojo.ResponseSample;
import com.mellatix.shuttleservice.ui.activity.BaseFragmentActivity;
import com.mellatix.shuttleservice.ui.fragment.BarcodeFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BarcodeFragmentTest extends AppTestCase {

    private BaseFragmentActivity activity;
    private View screen;

    @Test
    public void showsThePassBarcodeAndDetailsOrTheErrorWithoutBackend() throws Exception {
        String code = buyDailyPass(loggedInRider());
        open();
        final ImageView barcode = (ImageView) screen.findViewById(R.id.imgBarcode);
        // The wait ends only when the progress bar is gone and the drawn bitmap has barcode
        // proportions, so the placeholder shown while loading does not end it.
        idleUntil("the barcode", () -> screen.findViewById(R.id.progressBar).getVisibility() == View.GONE
                && barcode.getDrawable() instanceof BitmapDrawable
                && isBarcode(((BitmapDrawable) barcode.getDrawable()).getBitmap()));
        boolean cached = false;
        for (String key : ImageLoader.getInstance().getMemoryCache().keys()) {
            // The key is matched by prefix, so any suffix the loader adds to its cache key still
            // matches this pass's address.
            cached |= key.startsWith(BACKEND.url() + "/barcode/" + code);
        }
        assertTrue("the pass's own barcode was loaded", cached);
        assertEquals(code, ((ResponseSample) ((Spinner) screen.findViewById(R.id.currentTicket)).getSelectedItem()).getDisplay());
        assertEquals("Daily pass", text(R.id.ticketType));
        assertEquals("Cubbon Park Metro", text(R.id.pickupPoint));
        assertEquals("Whitefield ITPL", text(R.id.dropPoint));
        // A daily pass is valid from today to today, formatted in the default locale for the
        // comparison.
        String today = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date());
        assertEquals(today + " - " + today, text(R.id.validity));

        // A fresh screen is opened inside the down window, so its first load fails.
        whileBackendDown(() -> {
            open();
            idleUntil("error", () -> shows(activity, "Application is unable to connect with internet."));
            return null;
        });
        // This reads the second screen, since open replaced the field; with no answer its pass
        // spinner holds no entries.
        assertEquals(0, ((Spinner) screen.findViewById(R.id.currentTicket)).getCount());
    }

    private void open() {
        activity = openFragment(new BarcodeFragment());
        screen = activity.getSupportFragmentManager().findFragmentByTag(BarcodeFragment.class.getName()).getView();
    }

    /** The stand-in draws barcodes three times as wide as high (the placeholder logo is square). */
    private static boolean isBarcode(Bitmap image) {
        // For example, 300x100 passes and 100x100 does not.
        return image.getWidth() == 3 * image.getHeight();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
