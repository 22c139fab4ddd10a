/*
 * Checks the session on create: a user with no session is sent to LoginActivity and this activity
 * finishes; otherwise it inflates the menu layout and makes itself the click listener of ten
 * buttons. onClick maps each button id to a destination. Purchase and renew open their own
 * activities, logout clears the session and returns to login, and the other seven buttons open
 * fragments hosted by BaseFragmentActivity through openFragment. The login check runs before any
 * layout exists, so a logged-out user never sees the menu.
 */
package com.mellatix.shuttleservice.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.mellatix.shuttleservice.R;
import com.mellatix.shuttleservice.core.session.SessionManager;
import com.mellatix.shuttleservice.ui.fragment.AllTripsFragment;
import com.mellatix.shuttleservice.ui.fragment.BarcodeFragment;
import com.mellatix.shuttleservice.ui.fragment.BookingHistoryFragment;
import com.mellatix.shuttleservice.ui.fragment.BusTrackingFragment;
import com.mellatix.shuttleservice.ui.fragment.ProfileFragment;
import com.mellatix.shuttleservice.ui.fragment.RescheduleMyTripFragment;
import com.mellatix.shuttleservice.ui.fragment.ShowPassFragment;
import com.mellatix.shuttleservice.ui.utils.FragmentProvider;

/**
 * Launcher and main screen: sends a logged-out user to login, otherwise lists the features.
 */
public class MetroMainActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "MetroMainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The return is required: without it the code below would set up the menu for a user who
        // was just sent to login, after finish had already been called.
        if (!SessionManager.getInstance().isLoggedIn()) {
            startLogin();
            return;
        }

        setContentView(R.layout.activity_main);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(mToolbar);

        // All ten buttons share this activity as their listener, so a new button needs both a line
        // here and a case in onClick.
        findViewById(R.id.btn_show_pass).setOnClickListener(this);
        findViewById(R.id.btn_purchase_pass).setOnClickListener(this);
        findViewById(R.id.btn_renew_pass).setOnClickListener(this);
        findViewById(R.id.btn_reschedule_trip).setOnClickListener(this);
        findViewById(R.id.btn_bus_tracking).setOnClickListener(this);
        findViewById(R.id.btn_barcode).setOnClickListener(this);
        findViewById(R.id.btn_trips_history).setOnClickListener(this);
        findViewById(R.id.btn_booking_history).setOnClickListener(this);
        findViewById(R.id.btn_profile).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // An id with no case matches nothing in the switch and does nothing.
        switch (v.getId()) {

            case R.id.btn_show_pass:
                openFragment(new ShowPassFragment());
                break;
            case R.id.btn_purchase_pass:
                startActivity(new Intent(MetroMainActivity.this, PurchasePassActivity.class));
                break;
            case R.id.btn_renew_pass:
                startActivity(new Intent(MetroMainActivity.this, RenewPassActivity.class));
                break;
            case R.id.btn_reschedule_trip:
                openFragment(new RescheduleMyTripFragment());
                break;
            case R.id.btn_bus_tracking:
                openFragment(new BusTrackingFragment());
                break;
            case R.id.btn_barcode:
                openFragment(new BarcodeFragment());
                break;
            case R.id.btn_trips_history:
                openFragment(new AllTripsFragment());
                break;
            case R.id.btn_booking_history:
                openFragment(new BookingHistoryFragment());
                break;
            case R.id.btn_profile:
                openFragment(new ProfileFragment());
                break;
            // The session is cleared before the login screen starts.
            case R.id.btn_logout:
                Log.i(TAG, "Logout");
                SessionManager.getInstance().logoutUser();
                startLogin();
                break;
        }
    }

    // Same as LoginActivity opens the registration screen
    private void openFragment(FragmentProvider fragment) {
        Intent intent = new Intent(MetroMainActivity.this, BaseFragmentActivity.class);
        // Every screen opened here travels under the one extra key "EXTRA_FRAGMENT_SIGNUP", so
        // BaseFragmentActivity has to read that key for all of them, not only for sign-up.
        intent.putExtra("EXTRA_FRAGMENT_SIGNUP", fragment);
        startActivity(intent);
    }

    private void startLogin() {
        startActivity(new Intent(MetroMainActivity.this, LoginActivity.class));
        // finish removes this activity from the back stack, so leaving the login screen does not
        // bring the menu back.
        finish();
    }
}
