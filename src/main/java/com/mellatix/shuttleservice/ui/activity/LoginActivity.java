/*
 * Login screen: the user enters an email and a password, which are checked against patterns when a
 * field loses focus and again before sending, and a valid form is posted as a loginUser JSON
 * request. A reply with positive user and company ids is saved through SessionManager and the
 * screen gives way to MetroMainActivity, while any other reply or a network error is shown in a
 * Snackbar. The sign-up and forgot-password links open BaseFragmentActivity with a fragment in its
 * "EXTRA_FRAGMENT_SIGNUP" extra, and the terms link shows a local HTML page in a dialog.
 */
package com.mellatix.shuttleservice.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.mellatix.shuttleservice.R;
import com.mellatix.shuttleservice.core.constants.Constants;
import com.mellatix.shuttleservice.core.pojo.LoginParams;
import com.mellatix.shuttleservice.core.pojo.LoginRequest;
import com.mellatix.shuttleservice.core.pojo.LoginResponse;
import com.mellatix.shuttleservice.core.session.SessionManager;
import com.mellatix.shuttleservice.ui.fragment.RegistrationFragment;
import com.mellatix.shuttleservice.ui.fragment.SupportFragment;
import com.talrono.library.core.volley.GsonRequest;
import com.talrono.library.core.volley.MyVolley;
import com.talrono.library.core.volley.VolleyErrorHelper;

/**
 * A login screen that offers login via email/password.
 */
public class LoginActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener,
        ActionMode.Callback {

    private static final String TAG = "LoginActivity";
    /**
     * Created on first use by showProgressBarWithoutHide and dismissed by either login listener.
     */
    private ProgressDialog progress;
    private TextInputLayout til_login_email;
    private TextInputLayout til_login_password;
    private TextView login_signUp;
    private TextView tvTnC;
    private TextView tvForgotPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        til_login_email = (TextInputLayout) findViewById(R.id.til_login_email);
        til_login_password = (TextInputLayout) findViewById(R.id.til_login_password);
        login_signUp = (TextView) findViewById(R.id.login_signUp);
        tvTnC = (TextView) findViewById(R.id.tvTnC);
        tvForgotPassword = (TextView) findViewById(R.id.tvForgotPassword);
        // OR-ing in UNDERLINE_TEXT_FLAG keeps the existing paint flags and adds underlining to
        // both link-style text views.
        tvTnC.setPaintFlags(tvTnC.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvForgotPassword.setPaintFlags(tvForgotPassword.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Uses this activity's ActionMode.Callback, whose onCreateActionMode returns false, so
        // selecting text in these fields opens no copy or paste toolbar.
        til_login_email.getEditText().setCustomSelectionActionModeCallback(LoginActivity.this);
        til_login_password.getEditText().setCustomSelectionActionModeCallback(LoginActivity.this);
        // Each field is validated as soon as it loses focus; see onFocusChange.
        til_login_email.getEditText().setOnFocusChangeListener(this);
        til_login_password.getEditText().setOnFocusChangeListener(this);

        tvForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Open the support screen.
                Intent regIntent = new Intent(LoginActivity.this, BaseFragmentActivity.class);
                SupportFragment supportFragment = new SupportFragment();
                // This is the extra key BaseFragmentActivity reads, and no "bundle" extra is sent,
                // so the fragment gets null arguments.
                regIntent.putExtra("EXTRA_FRAGMENT_SIGNUP", supportFragment);
                LoginActivity.this.startActivity(regIntent);
            }
        });

        tvTnC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(LoginActivity.this);
                TextView title = new TextView(LoginActivity.this);
                title.setText("Terms & Conditions");
                title.setPadding(20,40,20,40);
                title.setTextSize(30F);
                alert.setCustomTitle(title);

                WebView wv = new WebView(LoginActivity.this);
                wv.loadUrl("file:///android_asset/tc_mex_v1_0.html");

                alert.setView(wv);

                alert.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();
                    }
                });

                alert.show();
            }
        });

        til_login_password.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean result;
                // GO from the password keyboard submits like the login button, and returning true
                // consumes the action even when validation fails, while other actions fall through
                // to the default handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    if (validateForm()) { //Form VALIDATIONS.
                        doLoginRequest(); //Login API
                    }
                    result = true;
                } else {
                    result = false;
                }
                return result;
            }
        });

        //Making text span.....
        SpannableString signUp = new SpannableString("If you don't have an account,\nplease sign up now");
        // Characters 37 to 43 of the text spell "sign up": the end index 44 is exclusive, and 0 is
        // passed as the span flags.
        signUp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 37, 44, 0);
        login_signUp.setText(signUp);

        // Both views go to onClick, which tells them apart by id.
        findViewById(R.id.login_signUp).setOnClickListener(this); //SignUp as Button
        findViewById(R.id.button_login).setOnClickListener(this); //SignIn Button
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.button_login:
                if (validateForm()) {
                    Log.i(TAG, "Logged in....");
                    //Login API
                    doLoginRequest();
                }
                break;

            case R.id.login_signUp:

                Log.i(TAG, "Goto Registration");

                // Initiating registration fragment
                Intent regIntent = new Intent(LoginActivity.this, BaseFragmentActivity.class);
                RegistrationFragment registrationFragment = new RegistrationFragment();
                regIntent.putExtra("EXTRA_FRAGMENT_SIGNUP", registrationFragment);
                // Unlike a successful login, this path does not finish LoginActivity, so it stays
                // in the back stack.
                startActivity(regIntent);

                break;
        }
    }

    private void doLoginRequest() {

        showProgressBarWithoutHide();

        // Leading and trailing spaces are dropped from the values sent, and the fields themselves
        // are left unchanged.
        String user_id = til_login_email.getEditText().getText().toString().trim();
        String password = til_login_password.getEditText().getText().toString().trim();

        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setInterface("RestAPI");
        loginRequest.setMethod("loginUser");

        LoginParams params = new LoginParams();
        params.setUsername(user_id);
        params.setPassword(password);
        params.setAppName("MEXAPP");

        loginRequest.setParameters(params);

        Gson gson = new Gson();
        String jsonData = gson.toJson(loginRequest, LoginRequest.class);

        // The request body holds the password, so it is not logged.
        Log.i(TAG, "API_TO_CALL: loginUser");
        GsonRequest<LoginResponse> request = new GsonRequest<>(Request.Method.POST, Constants.SERVER_URL + "/api/webAPI.ashx", jsonData, LoginResponse.class,
                null, new Response.Listener<LoginResponse>() {
            @Override
            public void onResponse(LoginResponse response) {

                Log.i(TAG, "doLoginResponse Response user_id : " + response.getValue().getUserid());
                hideProgressBar();

                Activity activity = LoginActivity.this;
                if (activity != null) {

                    // Login counts as successful only when both the user id and the company id are
                    // positive, and a reply with either at 0 or below is treated as bad
                    // credentials.
                    if (response.getValue().getUserid() > 0 && response.getValue().getCompanyid() > 0) {

                        String user_name = response.getValue().getUsername();
                        Log.i(TAG, "Welcome!! User : " + user_name);

                        // Stores the whole returned value object through SessionManager before
                        // this screen is left.
                        SessionManager.getInstance().createLoginSession(response.getValue());
                        startBusinessIntent();//BusinessActivity's Intent
                    } else {
                        Snackbar.make(til_login_email, "Invalid email or password", Snackbar.LENGTH_LONG).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Activity activity = LoginActivity.this;
                if (activity != null) {

                    Log.e(TAG, "LoginResponse Response:" + error.getMessage());
                    String errorMsg = VolleyErrorHelper.getMessage(error, LoginActivity.this);
                    // The Snackbar is anchored to the password field, and its text comes from
                    // VolleyErrorHelper.getMessage for this error.
                    Snackbar.make(findViewById(R.id.til_login_password), errorMsg, Snackbar.LENGTH_LONG).show();
                }
                hideProgressBar();
            }
        });
        request.setShouldCache(false);
        // A 60000 ms timeout with zero retries, so Volley never sends a slow login a second time.
        request.setRetryPolicy(new DefaultRetryPolicy(60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyVolley.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    private void startBusinessIntent() {
        Intent intent = new Intent(LoginActivity.this, MetroMainActivity.class);
        startActivity(intent);
        // finish removes the login screen, so back from the main screen does not return to it.
        finish();
    }

    private void hideProgressBar() {
        if (progress != null) {
            progress.dismiss();
        }
    }

    private void showProgressBarWithoutHide() {
        // Created once and reused, and setCancelable(false) keeps the dialog up until a response
        // listener dismisses it.
        if (progress == null) {
            progress = new ProgressDialog(this);
            progress.setMessage(getString(R.string.please_wait));
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            progress.setCancelable(false);
            progress.show();
        } else {
            if (!progress.isShowing())
                progress.show();
        }
    }

    private Boolean validateForm() {

        Boolean result;

        if (!validateInputText(til_login_email, "[a-zA-Z0-9_\\.\\+-]+@[a-zA-Z0-9-]+\\.[a-zA-Z0-9-\\.]+", getResources().getString(R.string.err_email))) {
            result = false;
        } else if (!validateInputText(til_login_password, "^.{5,}$", getResources().getString(R.string.err_password))) {
            result = false;
        } else {
            result = true;
        }

        return result;
    }

    private Boolean validateInputText(TextInputLayout textInputLayout, String template, String errMSG) {

        Boolean isValid;

        String text = textInputLayout.getEditText().getText().toString();
        if (!text.matches(template)) {

            // setError shows the message under the field, and setErrorEnabled(false) in the other
            // branch removes it once the text matches.
            textInputLayout.setError(errMSG);
            isValid = false;
        } else {
            textInputLayout.setErrorEnabled(false);
            isValid = true;
        }

        return isValid;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Only losing focus triggers validation, with the same patterns and messages as
        // validateForm, and ids of other views are ignored.
        if (!hasFocus) {
            switch (v.getId()) {

                case R.id.login_email:
                    validateInputText(til_login_email, "[a-zA-Z0-9_\\.\\+-]+@[a-zA-Z0-9-]+\\.[a-zA-Z0-9-\\.]+", getResources().getString(R.string.err_email));
                    break;
                case R.id.login_password:
                    validateInputText(til_login_password, "^.{5,}$", getResources().getString(R.string.err_password));
                    break;
            }
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning false cancels the action mode before it starts, which blocks the selection
        // toolbar on both fields, so the other three callbacks have nothing to act on.
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {

    }
}
