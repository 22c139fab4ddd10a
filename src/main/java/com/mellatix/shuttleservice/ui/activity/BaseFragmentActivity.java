/*
 * Generic host screen that shows one fragment passed in the launching intent, with a toolbar whose
 * back arrow closes the screen and an options menu that can send an SOS request. Callers put a
 * serialized BaseFragment under "EXTRA_FRAGMENT_SIGNUP" and optional arguments under "bundle", and
 * onCreate places it in the host container tagged with its class name. onBackPressed later looks
 * up that tag so the registration screen needs a second back press, which ends the process. The
 * SOS call shows the progress dialog before the request, and both response paths dismiss it.
 */
package com.mellatix.shuttleservice.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.mellatix.shuttleservice.R;
import com.mellatix.shuttleservice.core.constants.Constants;
import com.mellatix.shuttleservice.core.pojo.RegistrationResponse;
import com.mellatix.shuttleservice.core.pojo.SosParams;
import com.mellatix.shuttleservice.core.pojo.SosRequest;
import com.mellatix.shuttleservice.core.session.SessionManager;
import com.mellatix.shuttleservice.ui.fragment.BaseFragment;
import com.mellatix.shuttleservice.ui.fragment.RegistrationFragment;
import com.talrono.library.core.volley.GsonRequest;
import com.talrono.library.core.volley.MyVolley;
import com.talrono.library.core.volley.VolleyErrorHelper;

public class BaseFragmentActivity extends AppCompatActivity {

    private static final String TAG = "BaseFragmentActivity";
    /**
     * Created on the first SOS call and reused afterwards.
     */
    private ProgressDialog progress;
    private Toolbar mToolbar;
    /**
     * Set by the first back press on the registration screen and cleared again by a Handler 2000
     * ms later.
     */
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * Read by onPrepareOptionsMenu, and set to false when the hosted fragment is
     * RegistrationFragment.
     */
    private boolean isCallSOS = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        // Initializing toolbar
        mToolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(mToolbar);
        if (mToolbar != null) {
            // The toolbar's up arrow closes this activity directly instead of navigating to a
            // parent screen.
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The fragment arrives as a Serializable extra, so a missing extra or a wrong key leaves
        // it null and the screen shows no fragment.
        BaseFragment fragment = (BaseFragment) getIntent().getSerializableExtra("EXTRA_FRAGMENT_SIGNUP");
        if(fragment != null) {
            // This is null when the caller sent no bundle, as the login screen's intents do, and
            // setArguments then gets null.
            Bundle mBundle = getIntent().getBundleExtra("bundle");
            fragment.setArguments(mBundle);
            Log.i(TAG, "current fragment: " + fragment.getClass().getName());
            ChangeCurrentFragment(fragment); // Changing the fragment

            if( fragment.getClass().getName().equals(RegistrationFragment.class.getName()) ||
                    fragment.getClass().getName().equals(RegistrationFragment.class.getName()) ) {
                isCallSOS = false;
                // Makes the framework call onPrepareOptionsMenu again so the menu reflects the
                // changed flag.
                invalidateOptionsMenu();
            }

        } else {
            Log.e(TAG, "fragment is null");
        }
    }

    private void ChangeCurrentFragment(Fragment fragment) { //Common method to change any Fragment
        Log.e(TAG, "ChangeCurrentFragment");
        FragmentManager fManager = getSupportFragmentManager();
        FragmentTransaction fTransaction = fManager.beginTransaction();
        fTransaction.setCustomAnimations(R.anim.fragment_enter_anim, R.anim.fragment_exit_anim);
        // replace removes any fragment already in the container, and the class-name tag lets
        // findFragmentByTag find this one later.
        fTransaction.replace(R.id.layoutFHostFragment, fragment, fragment.getClass().getName());
        // commit is asynchronous, so the fragment is attached after onCreate returns, not at this
        // line.
        fTransaction.commit();
    }

    public void setToolbarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    public void setToolbarTitle(int id) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(id);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        boolean result;
        if (menu != null) {

            if(isCallSOS) {
                menu.findItem(R.id.sos).setVisible(false);
                isCallSOS = true;
            }
            else
                menu.findItem(R.id.sos).setVisible(false);

            result = true;
        } else
            result = false;

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean resultSelectedItem;
        int id = item.getItemId();

        switch (id) {

            // The SOS item starts the request, and every other item, including home, goes to the
            // default handling.
            case R.id.sos:
                callSOS();
                resultSelectedItem = true;
                break;
            default:
                resultSelectedItem = super.onOptionsItemSelected(item);
        }
        return resultSelectedItem;
    }

    private void callSOS() {

        // The dialog cannot be cancelled, so the screen stays blocked until one of the two
        // listeners dismisses it.
        showProgressBarWithoutHide();

        SosRequest sosRequest = new SosRequest();
        sosRequest.setInterface("RestAPI");
        sosRequest.setMethod("sos");

        SosParams params = new SosParams();
        // The SOS payload carries only the user name from the current session.
        params.setUsr(SessionManager.getInstance().getUserName());
        sosRequest.setParameters(params);

        Gson gson = new Gson();
        String jsonData = gson.toJson(sosRequest, SosRequest.class);

        Log.i(TAG, "Method: sos" + "\nRequest: \n" + jsonData);
        // Sent as a POST with the JSON body to the same web API path the login uses, and the reply
        // is parsed into RegistrationResponse.
        GsonRequest<RegistrationResponse> request = new GsonRequest<>(Request.Method.POST, Constants.SERVER_URL + "/api/webAPI.ashx",
                jsonData, RegistrationResponse.class, null, new Response.Listener<RegistrationResponse>() {
            @Override
            public void onResponse(RegistrationResponse response) {

                Log.i(TAG, "sosRequest Response : " + response.getSuccessful());
                Log.i(TAG, "sosRequest Response value:" + response.getValue());
                hideProgressBar();

                Activity activity = BaseFragmentActivity.this;
                if (activity != null) {
                    // The toolbar is the anchor view the Snackbar uses to find its parent layout.
                    Snackbar.make(mToolbar, "Your SOS request has been submitted successfully",
                            Snackbar.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(TAG, "sosRequest Response:" + error.getMessage());
                String errorMsg = VolleyErrorHelper.getMessage(error, BaseFragmentActivity.this);
                Log.i(TAG, "Response:" + errorMsg);

                Activity activity = BaseFragmentActivity.this;
                if (activity != null) {
                    Snackbar.make(mToolbar, errorMsg, Snackbar.LENGTH_LONG).show();
                }
                hideProgressBar();
            }
        });
        request.setShouldCache(false);
        // A 60000 ms timeout with zero retries: a slow server gets a full minute, and a timeout is
        // reported once instead of sending the SOS again.
        request.setRetryPolicy(new DefaultRetryPolicy(60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyVolley.getInstance(BaseFragmentActivity.this).addToRequestQueue(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void hideToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the soft keyboard using the decor view's window token as the screen is destroyed.
        hideKeyBoard();
        Log.i(TAG, "onDestroy()");
    }

    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        // Looks up the class-name tag set in ChangeCurrentFragment, and any other hosted fragment
        // gets the default back behaviour.
        RegistrationFragment registrationFragment = (RegistrationFragment) manager.findFragmentByTag(RegistrationFragment.class.getName());
        if(registrationFragment != null) {
            alertOnBack();
        } else {
            Log.e(TAG, "registrationFragment is null");
            super.onBackPressed();
        }
    }

    private void alertOnBack() {
        // A second press within the 2000 ms window finishes the activity, and then System.exit(0)
        // ends the whole process.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            System.exit(0);
        } else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, R.string.press_back_again_to_exit_screen, Toast.LENGTH_SHORT).show();

            // Clears the flag after 2000 ms, so two presses 2.5 seconds apart show the toast twice
            // and do not exit.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    private void hideKeyBoard() {
        Log.i(TAG, "hideKeyBoard()");
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    private void hideProgressBar() {
        if (progress != null) {
            progress.dismiss();
        }
    }

    private void showProgressBarWithoutHide() {
        // Built once and kept, and later calls only show it again if it was dismissed, so repeated
        // requests reuse a single dialog.
        if (progress == null) {
            progress = new ProgressDialog(this);
            progress.setMessage(getString(R.string.please_wait));
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            progress.setCancelable(false);
            progress.show();
        } else {
            if (!progress.isShowing()) {
                progress.show();
            }
        }
    }
}
