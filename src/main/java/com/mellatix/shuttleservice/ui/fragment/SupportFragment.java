/*
 * Sends a user's message to support. The email field is prefilled from the session's user name. A
 * click on Send rejects a blank message, or else posts a "feedback" RestAPI request as JSON
 * through the shared MyVolley queue. A non-cancelable spinner dialog stays up until one of the two
 * listeners runs. Both listeners dismiss it and then, only while the fragment is still attached,
 * report the outcome in a Snackbar. A successful send also clears the message field.
 */
package com.mellatix.shuttleservice.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.mellatix.shuttleservice.R;
import com.mellatix.shuttleservice.core.constants.Constants;
import com.mellatix.shuttleservice.core.pojo.FeedbackParams;
import com.mellatix.shuttleservice.core.pojo.FeedbackRequest;
import com.mellatix.shuttleservice.core.pojo.RegistrationResponse;
import com.mellatix.shuttleservice.core.session.SessionManager;
import com.mellatix.shuttleservice.ui.utils.FragmentProvider;
import com.talrono.library.core.volley.GsonRequest;
import com.talrono.library.core.volley.MyVolley;
import com.talrono.library.core.volley.VolleyErrorHelper;

/**
 * Support screen: sends the user's message to support through the "feedback" method.
 */
public class SupportFragment extends BaseFragment implements FragmentProvider, View.OnClickListener {

    private final String TAG = SupportFragment.class.getSimpleName();

    private ProgressDialog progress;
    private TextInputLayout til_supportEmail;
    private TextInputLayout til_supportMessage;

    /**
     * Default Constructor
     */
    public SupportFragment() {
    }

    @Override
    public BaseFragment createFragment(Bundle arguments) {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.action_support);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_support, container, false);
        // Both layouts are kept in fields because onViewCreated, onClick and the response
        // listeners all use them after the view is built.
        til_supportEmail = (TextInputLayout) view.findViewById(R.id.til_supportEmail);
        til_supportMessage = (TextInputLayout) view.findViewById(R.id.til_supportMessage);
        view.findViewById(R.id.btnSend).setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This runs after onCreateView, so til_supportEmail is already set. A null user name
        // leaves the field as the layout gives it. getEditText() is assumed non-null, which means
        // the layout's TextInputLayout wraps an EditText.
        String userName = SessionManager.getInstance().getUserName();
        if (userName != null) {
            til_supportEmail.getEditText().setText(userName);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSend:
                // Whitespace-only input counts as empty: "   " trims to "" and shows the error
                // without sending anything.
                if (til_supportMessage.getEditText().getText().toString().trim().isEmpty()) {
                    til_supportMessage.setError("Please enter your message");
                } else {
                    // Clears an error left by an earlier blank attempt before the send starts.
                    til_supportMessage.setErrorEnabled(false);
                    sendFeedback();
                }
                break;
        }
    }

    private void sendFeedback() {

        // The dialog cannot be cancelled, so the screen stays blocked until a listener dismisses
        // it.
        showProgressBarWithoutHide();

        FeedbackRequest feedbackRequest = new FeedbackRequest();
        feedbackRequest.setInterface("RestAPI");
        feedbackRequest.setMethod("feedback");

        FeedbackParams params = new FeedbackParams();
        // The email is sent trimmed but unvalidated. An empty field goes out as an empty string.
        params.setEmail(til_supportEmail.getEditText().getText().toString().trim());
        params.setMessage(til_supportMessage.getEditText().getText().toString().trim());
        feedbackRequest.setParameters(params);

        Gson gson = new Gson();
        // The request is serialized here and handed to GsonRequest as a string. GsonRequest sends
        // it as UTF-8 with a JSON content type.
        String jsonData = gson.toJson(feedbackRequest, FeedbackRequest.class);

        Log.i(TAG, "Method: feedback" + "\nRequest: \n" + jsonData);
        // The answer is parsed as RegistrationResponse only for its getSuccessful flag. Null
        // headers make GsonRequest use Volley's default headers.
        GsonRequest<RegistrationResponse> request = new GsonRequest<>(Request.Method.POST, Constants.SERVER_URL + "/api/webAPI.ashx",
                jsonData, RegistrationResponse.class, null, new Response.Listener<RegistrationResponse>() {
            @Override
            public void onResponse(RegistrationResponse response) {

                Log.i(TAG, "feedback Response : " + response.getSuccessful());
                // The dialog is dismissed before the attachment check, so it goes away even if the
                // user left the screen meanwhile.
                hideProgressBar();

                Activity activity = getActivity();
                // An answer can arrive after the fragment was detached. Its views and the Snackbar
                // are touched only while it is attached.
                if (activity != null && isAdded()) {
                    if (response.getSuccessful()) {
                        til_supportMessage.getEditText().setText("");
                        Snackbar.make(til_supportMessage, "Your message has been sent to support", Snackbar.LENGTH_LONG).show();
                    } else {
                        Snackbar.make(til_supportMessage, "Your message could not be sent, please try again", Snackbar.LENGTH_LONG).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(TAG, "feedback Response:" + error.getMessage());
                hideProgressBar();

                Activity activity = getActivity();
                if (activity != null && isAdded()) {
                    // The activity is passed so the helper can build the text to show for this
                    // error.
                    String errorMsg = VolleyErrorHelper.getMessage(error, activity);
                    Snackbar.make(til_supportMessage, errorMsg, Snackbar.LENGTH_LONG).show();
                }
            }
        });
        // With caching off, each send reaches the server instead of being answered from Volley's
        // cache.
        request.setShouldCache(false);
        // The timeout is 60000 ms with zero retries. A slow server gets one minute, and Volley
        // itself never posts the same feedback twice.
        request.setRetryPolicy(new DefaultRetryPolicy(60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // getActivity() is non-null here because this runs from a click. MyVolley keeps only the
        // application context from it.
        MyVolley.getInstance(getActivity()).addToRequestQueue(request);
    }

    private void hideProgressBar() {
        if (progress != null) {
            progress.dismiss();
        }
    }

    private void showProgressBarWithoutHide() {
        // The dialog is built once per fragment and then reused. A second send while it is showing
        // does not stack another dialog.
        if (progress == null) {
            progress = new ProgressDialog(getActivity());
            progress.setMessage(getString(R.string.please_wait));
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            progress.setCancelable(false);
            progress.show();
        } else if (!progress.isShowing()) {
            progress.show();
        }
    }
}
