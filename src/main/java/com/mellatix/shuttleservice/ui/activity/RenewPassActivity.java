/*
 * Lets a signed-in user renew a shuttle pass. It loads the user's tickets into one spinner, and on
 * each selection it fetches that ticket's pickup, drop and validity, plus the ticket types it can
 * be renewed into, which fill a second spinner. An availability check for the chosen type and trip
 * date returns the seat count and price, which seeds a running total that promo, referee and
 * referrer codes then reduce. Booking serializes an issue-ticket request, stores it under a
 * time-based reference number and hands the amount to the payment SDK. When the activity is
 * created with a payment_id extra that reports success, the stored request is completed with the
 * transaction id and sent; all server calls POST JSON through Volley and share one progress
 * dialog.
 */
package com.mellatix.shuttleservice.ui.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.ebs.android.sdk.Config;
import com.ebs.android.sdk.EBSPayment;
import com.ebs.android.sdk.PaymentRequest;
import com.google.gson.Gson;
import com.mellatix.shuttleservice.R;
import com.mellatix.shuttleservice.core.constants.Constants;
import com.mellatix.shuttleservice.core.database.dao.PaymentJsonDAO;
import com.mellatix.shuttleservice.core.pojo.AvailableTicketResponse;
import com.mellatix.shuttleservice.core.pojo.CodesParams;
import com.mellatix.shuttleservice.core.pojo.GetCodeValueRequest;
import com.mellatix.shuttleservice.core.pojo.GetPickPointResponse;
import com.mellatix.shuttleservice.core.pojo.GetTicketByUserRequest;
import com.mellatix.shuttleservice.core.pojo.GetTicketDisplayResponse;
import com.mellatix.shuttleservice.core.pojo.GetTicketResponse;
import com.mellatix.shuttleservice.core.pojo.IssueTicketParams;
import com.mellatix.shuttleservice.core.pojo.IssueTicketRequest;
import com.mellatix.shuttleservice.core.pojo.RegistrationResponse;
import com.mellatix.shuttleservice.core.pojo.RenewAvailableTicketParams;
import com.mellatix.shuttleservice.core.pojo.RenewAvailableTicketRequest;
import com.mellatix.shuttleservice.core.pojo.ResponseSample;
import com.mellatix.shuttleservice.core.pojo.SosParams;
import com.mellatix.shuttleservice.core.pojo.SosRequest;
import com.mellatix.shuttleservice.core.pojo.UserParams;
import com.mellatix.shuttleservice.core.pojo.UserTickets;
import com.mellatix.shuttleservice.core.session.SessionManager;
import com.mellatix.shuttleservice.ui.adapter.PickPointAdapter;
import com.talrono.library.core.volley.GsonRequest;
import com.talrono.library.core.volley.MyVolley;
import com.talrono.library.core.volley.VolleyErrorHelper;
import com.talrono.library.ui.dialog.ConfirmDialog;
import com.talrono.library.ui.dialog.OnDialogClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class RenewPassActivity extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = RenewPassActivity.class.getSimpleName();
    /**
     * Filled from the action_renew_pass string in onCreate and passed as the last argument of the
     * payment SDK's init call in callEbsKit; being static, it is shared by every instance of this
     * activity.
     */
    private static String HOST_NAME = "";
    /**
     * One dialog shared by all requests: showProgressBarWithoutHide creates it on first use and
     * later only reshows it, and hideProgressBar only dismisses it.
     */
    private ProgressDialog progress;
    /**
     * currentTicketAdapter backs the user's existing tickets and ticketTypeAdapter the renewable
     * types. Both stay null until their first non-empty server list arrives, which is why every
     * use checks for null and for a zero count.
     */
    private PickPointAdapter currentTicketAdapter, ticketTypeAdapter;
    private Spinner currentTicket, ticketType;
    /**
     * Username from the session; it is sent as the user in every request and used as the billing
     * email for payment.
     */
    private String customer_id;
    private TextView pickupPoint, dropPoint, customerId, validity, noOfSeats, totalAmount;
    private TextInputLayout til_promoCode, til_refereeCode, til_referrerCode;
    private EditText promoCode, refereeCode, referrerCode;
    private EditText tripDate;
    private EditText appliedCodes;
    private Button btnApplyReferrerCode, btnApplyRefereeCode, btnApplyPromoCode;
    /**
     * Today's date, captured in onCreate; month is Calendar's zero-based month, so January is 0.
     * These fill the default trip date and the date picker's initial selection.
     */
    private int year;
    private int month;
    private int day;
    /**
     * total_amount is the running price after discounts, shown in totalAmount and charged at
     * payment. current_price is the undiscounted price from the last availability check and is
     * what every code request sends. Example: a price of 500 and a promo worth 50 leave
     * current_price at 500.0 and total_amount at 450.0.
     */
    private Double total_amount = 0.0, current_price = 0.0;
    /**
     * Local store that keeps each pending issue-ticket JSON, keyed by its payment reference
     * number, between doPayment and the payment result.
     */
    private PaymentJsonDAO paymentJsonDAO;
    /**
     * Referrer codes accepted since the last availability check; onClick refuses a code already in
     * the list, and doPayment joins them with commas.
     */
    private ArrayList<String> appliedReferrerCodes = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set here because callEbsKit reads it when payment starts.
        HOST_NAME = getResources().getString(R.string.action_renew_pass);
        setContentView(R.layout.fragment_renew_pass);
        paymentJsonDAO = new PaymentJsonDAO();
        // pickupPoint is bound before the payment-result handling below because it anchors every
        // Snackbar, including those raised by a renewTicketRequest started in this method.
        pickupPoint = (TextView) findViewById(R.id.pickupPoint);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(mToolbar);

        if (mToolbar != null) {
            // Toolbar navigation just closes the screen instead of navigating to a parent.
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RenewPassActivity.this.finish();
                }
            });
        }


        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.action_renew_pass);
        }


        customer_id = SessionManager.getInstance().getUserName();

        Intent intent = getIntent();
        // A payment_id extra means this instance is receiving a payment result; its value is JSON
        // text describing the transaction.
        if (null != intent && null != intent.getStringExtra("payment_id")) {
            String response = intent.getStringExtra("payment_id");
            Log.e(TAG, "response: " + response);

            try {
                JSONObject jObject = new JSONObject(response);
                // The PaymentId value is discarded, but the call still makes a response without
                // that key throw JSONException and skip the rest of the block.
                jObject.getString("PaymentId");
                String TransactionId = jObject.getString("TransactionId");
                String AccountId = jObject.getString("AccountId");
                String ResponseMessage = jObject.getString("ResponseMessage");
                String Amount = jObject.getString("Amount");
                String MerchantRefNo = jObject.getString("MerchantRefNo");

                Log.i(TAG, "TransactionId: " + TransactionId + "\nAmount: " + Amount + "\nAccountId: " + AccountId + "\nResponseMessage: " + ResponseMessage + "\nMerchantRefNo: " + MerchantRefNo);


                // Success needs both a non-empty transaction id and the message "transaction
                // successful" in any letter case. Anything else only shows a failure toast and
                // leaves the stored request in the DAO.
                if (!TransactionId.isEmpty() && "transaction successful".equalsIgnoreCase(ResponseMessage)) {

                    // MerchantRefNo is the reference number doPayment generated, so this recovers
                    // the exact request that was built before payment.
                    String payment_json = paymentJsonDAO.retrieveJsonByRefNo(MerchantRefNo);

                    IssueTicketRequest request = new Gson().fromJson(payment_json, IssueTicketRequest.class);
                    IssueTicketParams params = request.getParameters();
                    // The stored request gets the gateway's transaction id and status Ok before it
                    // is re-serialized; all other parameters are sent as they were when the user
                    // booked.
                    params.setTransactionNo(TransactionId);
                    params.setStatus("Ok");
                    request.setParameters(params);

                    String newJson = new Gson().toJson(request, IssueTicketRequest.class);

                    // The stored JSON is deleted only after the server returns a ticket number;
                    // see renewTicketRequest.
                    renewTicketRequest(newJson, MerchantRefNo);

                } else {

                    Log.e(TAG, "Payment failed");
                    Toast.makeText(RenewPassActivity.this, "Payment failed", Toast.LENGTH_LONG).show();

                }


            } catch (JSONException e) {
                // Malformed payment JSON is only logged, and the screen continues with normal
                // setup.
                e.printStackTrace();
            }
        }


        totalAmount = (TextView) findViewById(R.id.totalAmount);
        appliedCodes = (EditText) findViewById(R.id.appliedCodes);

        btnApplyReferrerCode = (Button) findViewById(R.id.btnApplyReferrerCode);
        referrerCode = (EditText) findViewById(R.id.referrerCode);

        btnApplyRefereeCode = (Button) findViewById(R.id.btnApplyRefreeCode);
        refereeCode = (EditText) findViewById(R.id.refereeCode);

        btnApplyPromoCode = (Button) findViewById(R.id.btnApplyPromoCode);
        promoCode = (EditText) findViewById(R.id.promoCode);

        noOfSeats = (TextView) findViewById(R.id.noOfSeats);
        tripDate = (EditText) findViewById(R.id.tripDate);

        ticketType = (Spinner) findViewById(R.id.ticketType);

        validity = (TextView) findViewById(R.id.validity);
        dropPoint = (TextView) findViewById(R.id.dropPoint);

        currentTicket = (Spinner) findViewById(R.id.currentTicket);

        customerId = (TextView) findViewById(R.id.customerId);

        til_promoCode = (TextInputLayout) findViewById(R.id.til_promoCode);
        til_refereeCode = (TextInputLayout) findViewById(R.id.til_refereeCode);
        til_referrerCode = (TextInputLayout) findViewById(R.id.til_referrerCode);

        customerId.setText(String.format(getString(R.string.customer_name), customer_id));
        // The seat line starts at zero seats and zero amount until an availability check succeeds.
        noOfSeats.setText(String.format(getString(R.string.no_of_seats_with_rs), 0, 0));

        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        // The default trip date is today, in the same unpadded M/d/yyyy form the picker produces.
        initDate();
        totalAmount.setText(String.format(getString(R.string.text_field_double), total_amount));

        // Starts the chain: the ticket list fills currentTicket, whose selection listener below
        // then loads the details and ticket types.
        getAllTickets();

        currentTicket.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a selection event reported before any adapter with items exists.
                if (null != currentTicketAdapter && currentTicketAdapter.getCount() > 0) {
                    // Two independent requests for the same ticket id: one fills the pickup, drop
                    // and validity text, the other replaces the ticket type list. Their responses
                    // may arrive in either order.
                    getDisplayValue(currentTicketAdapter.getItem(position).getValue());
                    getTicketTypeById(currentTicketAdapter.getItem(position).getValue());
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // This activity is the click listener for these seven views; onClick dispatches on the
        // view id.
        findViewById(R.id.pickDate).setOnClickListener(this);
        findViewById(R.id.btnCheckTicket).setOnClickListener(this);
        btnApplyPromoCode.setOnClickListener(this);
        btnApplyRefereeCode.setOnClickListener(this);
        btnApplyReferrerCode.setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnBookSeat).setOnClickListener(this);

    }

    private void initDate() {
        // Calendar months are zero-based, hence the +1: month index 0 with day 5 yields "1/5/"
        // followed by the year. Neither day nor month is zero-padded.
        tripDate.setText((month + 1) + "/" + day + "/" + year);
    }

    /**
     * Requests the user's existing tickets (method gettickets) and feeds them to currentTicket as
     * display name and id pairs.
     */
    private void getAllTickets() {
        showProgressBarWithoutHide();
        GetTicketByUserRequest getTicketByUserRequest = new GetTicketByUserRequest();
        getTicketByUserRequest.setInterface("RestAPI");
        getTicketByUserRequest.setMethod("gettickets");

        UserParams params = new UserParams();
        params.setUsername(customer_id);
        getTicketByUserRequest.setParameters(params);

        Gson gson = new Gson();
        String jsonData = gson.toJson(getTicketByUserRequest, GetTicketByUserRequest.class);
        Log.i(TAG, "Method: gettickets\nRequest: \n" + jsonData);

        // Every call in this activity posts to the same webAPI.ashx endpoint; the method field in
        // the JSON body selects the server operation.
        GsonRequest<GetTicketResponse> request = new GsonRequest<GetTicketResponse>(Request.Method.POST, Constants.SERVER_URL + "/api/webAPI.ashx"
                , jsonData, GetTicketResponse.class, null,
                new Response.Listener<GetTicketResponse>() {
                    @Override
                    public void onResponse(GetTicketResponse response) {
                        Log.i(TAG, "getTicketByUserRequest Response : " + response.getUserTicketList());
                        Log.i(TAG, "getTicketByUserRequest list size:" + (response.getUserTicketList() != null ? response.getUserTicketList().size() : 0));
                        hideProgressBar();
                        ArrayList<ResponseSample> tempList = new ArrayList<>();
                        // An empty or missing list leaves the previous adapter in place, so
                        // currentTicket keeps its old contents and no new selection chain starts.
                        if (null != response.getUserTicketList() && response.getUserTicketList().size() > 0) {
                            for (UserTickets userTickets : response.getUserTicketList()) {

                                ResponseSample value = new ResponseSample();
                                value.setDisplay(userTickets.getTicketname());
                                // The ticket id is turned into text because ResponseSample values
                                // are strings; later requests send that text back as the ticket
                                // id.
                                value.setValue(userTickets.getTicketid().toString());
                                tempList.add(value);
                            }

                            feedAdapter(1, tempList);

                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "getTicketByUserRequest Response:" + error.getMessage());
                        String msg = VolleyErrorHelper.getMessage(error, RenewPassActivity.this);
                        Log.i(TAG, "Response:" + msg);
                        // VolleyErrorHelper turns the error into a user message, shown anchored to
                        // pickupPoint.
                        Snackbar.make(pickupPoint, msg, Snackbar.LENGTH_LONG)
                                .show();
                        hideProgressBar();
                    }
                });

        // set retry policy
        int socketTimeout = 60000;
        // Caching is off, so each call reaches the server instead of reusing an earlier response.
        request.setShouldCache(false);
        // 60 s socket timeout, zero retries and a backoff multiplier of 1, so a slow server
        // produces one error after a minute rather than a repeated POST. The other requests below
        // use the same settings.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1);
        request.setRetryPolicy(policy);

        // MyVolley supplies the shared request queue; the response callbacks run after this method
        // has returned.
        MyVolley.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Fetches the ticket types a given existing ticket can be renewed into (method
     * getrenewTicketmaster) and places them in the ticketType spinner.
     */
    private void getTicketTypeById(String ticketId) {
        showProgressBarWithoutHide();
        GetTicketByUserRequest getTicketByUserRequest = new GetTicketByUserRequest();
        getTicketByUserRequest.setInterface("RestAPI");
        getTicketByUserRequest.setMethod("getrenewTicketmaster");

        UserParams params = new UserParams();
        params.setUsername(customer_id);
        params.setTicketId(ticketId);
        getTicketByUserRequest.setParameters(params);

        Gson gson = new Gson();
        String jsonData = gson.toJson(getTicketByUserRequest, GetTicketByUserRequest.class);
        Log.i(TAG, "Method: getrenewTicketmaster\nRequest: \n" + jsonData);

        GsonRequest<GetPickPointResponse> request = new GsonRequest<GetPickPointResponse>(Request.Method.POST, Constants.SERVER_URL + "/api/webAPI.ashx"
                , jsonData, GetPickPointResponse.class, null,
                new Response.Listener<GetPickPointResponse>() {
                    @Override
                    public void onResponse(GetPickPointResponse response) {
                        Log.i(TAG, "getDropPoints Response : " + response.getSuccessful());
                        Log.i(TAG, "getDropPoints list size:" + (response.getValue() != null ? response.getValue().size() : 0));
                        hideProgressBar();


                        // An empty answer keeps the previous type list, which may still belong to
                        // a ticket selected earlier.
                        if (null != RenewPassActivity.this && null != response.getValue() && response.getValue().size() > 0) {
                            feedAdapter(2, response.getValue());

                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "getDropPoints Response:" + error.getMessage());
                        if (null != RenewPassActivity.this) {
                            String msg = VolleyErrorHelper.getMessage(error, RenewPassActivity.this);
                            Log.i(TAG, "Response:" + msg);
                            Snackbar.make(pickupPoint, msg, Snackbar.LENGTH_LONG)
                                    .show();
                        }
                        hideProgressBar();
                    }
                });

        // set retry policy
        int socketTimeout = 60000;
        request.setShouldCache(false);
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1);
        request.setRetryPolicy(policy);

        MyVolley.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Target 1 replaces the current-ticket spinner's adapter and target 2 the ticket-type
     * spinner's; any other value does nothing. A new adapter is built each time rather than
     * updating the old one.
     */
    private void feedAdapter(int feedTo, ArrayList<ResponseSample> valueList) {
        Log.e(TAG, "feedTo: " + feedTo);


        switch (feedTo) {
            case 1:

                currentTicketAdapter = new PickPointAdapter(RenewPassActivity.this, valueList);
                currentTicket.setAdapter(currentTicketAdapter);
                break;
            case 2:
                ticketTypeAdapter = new PickPointAdapter(RenewPassActivity.this, valueList);
                ticketType.setAdapter(ticketTypeAdapter);
                break;
        }
    }

    /**
     * Loads the display record of one ticket (method getticketDisplay) and copies its pickup, drop
     * and validity into the text views through updatePoint.
     */
    private void getDisplayValue(String ticketId) {
        showProgressBarWithoutHide();
        GetTicketByUserRequest getTicketByUserRequest = new GetTicketByUserRequest();
        getTicketByUserRequest.setInterface("RestAPI");
        getTicketByUserRequest.setMethod("getticketDisplay");

        UserParams params = new UserParams();
        params.setUsername(customer_id);
        params.setTicketId(ticketId);
        getTicketByUserRequest.setParameters(params);

        Gson gson = new Gson();
        String jsonData = gson.toJson(getTicketByUserRequest, GetTicketByUserRequest.class);
        Log.i(TAG, "Method: getticketDisplay\nRequest: \n" + jsonData);

        GsonRequest<GetTicketDisplayResponse> request = new GsonRequest<GetTicketDisplayResponse>(Request.Method.POST, Constants.SERVER_URL + "/api/webAPI.ashx"
                , jsonData, GetTicketDisplayResponse.class, null,
                new Response.Listener<GetTicketDisplayResponse>() {
                    @Override
                    public void onResponse(GetTicketDisplayResponse response) {
                        Log.i(TAG, "getDisplayValueRequest Response : " + response.getValue());
                        Log.i(TAG, "getDisplayValueRequest value:" + (response.getValue() != null ? response.getValue().getTicketname() : null));
                        // A missing value leaves the previous ticket's text on screen.
                        if (null != response.getValue())
                            updatePoint(response.getValue());
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "getDisplayValueRequest Response:" + error.getMessage());
                        String msg = VolleyErrorHelper.getMessage(error, RenewPassActivity.this);
                        Log.i(TAG, "Response:" + msg);
                        Snackbar.make(pickupPoint, msg, Snackbar.LENGTH_LONG)
                                .show();
                        hideProgressBar();
                    }
                });

        // set retry policy
        int socketTimeout = 60000;
        request.setShouldCache(false);
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1);
        request.setRetryPolicy(policy);

        MyVolley.getInstance(this).addToRequestQueue(request);
    }

    private void updatePoint(UserTickets userTickets) {
        // Concatenating with an empty string turns the values into text whatever their type, and a
        // null becomes the text "null" instead of throwing.
        pickupPoint.setText(userTickets.getPickup() + "");
        dropPoint.setText(userTickets.getDrop() + "");
        validity.setText(userTickets.getValidity());
    }

    @Override
    public void onClick(View view) {
        // Only the trip date is validated before the availability check; the ticket selections are
        // checked inside checkAvailableTickets itself.
        switch (view.getId()) {
            case R.id.pickDate:
                showDatePickerDialog();
                break;
            case R.id.btnCheckTicket:

                if (validateForm()) {
                    checkAvailableTickets();
                }
                break;
            case R.id.btnApplyPromoCode:
                getPromoValue();
                break;
            case R.id.btnApplyRefreeCode:
                // An empty code is rejected locally with a field error. A non-empty one clears the
                // error and asks the server for the referee discount, tagged 2 so that disableBtn
                // disables the referee button on success.
                final String referee_value = refereeCode.getText().toString().trim();
                if (referee_value.isEmpty()) {
                    til_refereeCode.setError(getString(R.string.err_referee_code));
                } else {
                    til_refereeCode.setErrorEnabled(false);
                    getRefereeValue(referee_value, "getrefereevalue", 2);
                }

                break;
            case R.id.btnApplyReferrerCode:

                final String referrer_value = referrerCode.getText().toString().trim();
                if (referrer_value.isEmpty()) {
                    til_referrerCode.setError(getString(R.string.err_referrer_code));
                } else {
                    til_referrerCode.setErrorEnabled(false);
                    // A referrer code already accepted since the last availability check is
                    // refused without a request. The comparison is exact and case-sensitive, on
                    // trimmed text, matching how codes are stored.
                    for (String oldCodes : appliedReferrerCodes) {
                        if (oldCodes.equals(referrer_value)) {
                            Snackbar.make(pickupPoint, R.string.err_code_already_applied, Snackbar.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // Tag 3 makes disableBtn record the code rather than disable the button, so
                    // several different referrer codes can stack.
                    getRefereeValue(referrer_value, "getreferalvalue", 3);
                }
                break;
            case R.id.btnCancel:
                finish();
                break;
            case R.id.btnBookSeat:
                // Payment starts from whatever total and selections are on screen, without a fresh
                // availability check.
                doPayment();

                break;

        }
    }

    /**
     * Opens a picker set to the date captured in onCreate, not the date currently in tripDate, and
     * writes the choice back in M/d/yyyy form with the month shifted up from zero-based.
     */
    private void showDatePickerDialog() {

        DatePickerDialog datePicker = new DatePickerDialog(this, 0, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                tripDate.setText((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
            }
        }, year, month, day);

        // Back presses and outside touches do not close the picker.
        datePicker.setCancelable(false);
        datePicker.requestWindowFeature(Window.FEATURE_NO_TITLE);
        datePicker.show();
    }

    /**
     * Only checks that tripDate has text; because initDate fills it at startup, it fails only once
     * the field has been emptied.
     */
    private Boolean validateForm() {
        Boolean isValid = true;
        if (tripDate.getText().toString().trim().isEmpty()) {
            Snackbar.make(pickupPoint, "Select trip date first", Snackbar.LENGTH_LONG)
                    .show();
            isValid = false;
        }

        return isValid;
    }

    /**
     * Asks the server (getrenewAvailability) whether the selected type can be issued for the
     * selected ticket from the trip date; the response carries the seat count as display and the
     * price as value.
     */
    private void checkAvailableTickets() {
        showProgressBarWithoutHide();

        // The progress dialog is shown first, so each early return must hide it again.
        if (null == currentTicketAdapter || currentTicketAdapter.getCount() == 0) {
            hideProgressBar();
            Snackbar.make(pickupPoint, R.string.err_unable_to_find_ticket, Snackbar.LENGTH_LONG)
                    .show();
            return;
        }

        if (null == ticketTypeAdapter || ticketTypeAdapter.getCount() == 0) {
            hideProgressBar();
            Snackbar.make(pickupPoint, "Unable to find ticket type", Snackbar.LENGTH_LONG)
                    .show();
            return;
        }


        RenewAvailableTicketRequest availableTicketRequest = new RenewAvailableTicketRequest();
        availableTicketRequest.setInterface("RestAPI");
        availableTicketRequest.setMethod("getrenewAvailability");

        RenewAvailableTicketParams params = new RenewAvailableTicketParams();

        params.setUsername(customer_id);
        // Selections are read from the adapters by spinner position, which is why both adapters
        // must be non-empty.
        params.setTicketId(currentTicketAdapter.getItem(currentTicket.getSelectedItemPosition()).getValue());
        params.setTicketMasterId(ticketTypeAdapter.getItem(ticketType.getSelectedItemPosition()).getValue());
        // The trip date is sent exactly as typed or picked, in unpadded M/d/yyyy form.
        params.setValidityStart(tripDate.getText().toString());

        availableTicketRequest.setParameters(params);

        Gson gson = new Gson();
        String jsonData = gson.toJson(availableTicketRequest, RenewAvailableTicketRequest.class);
        Log.i(TAG, "method: getrenewAvailability\nRequest: \n" + jsonData);

        GsonRequest<AvailableTicketResponse> request = new GsonRequest<AvailableTicketResponse>(Request.Method.POST, Constants.SERVER_URL + "/api/webAPI.ashx"
                , jsonData, AvailableTicketResponse.class, null,
                new Response.Listener<AvailableTicketResponse>() {
                    @Override
                    public void onResponse(AvailableTicketResponse response) {
                        Log.i(TAG, "availableTicketRequest Response : " + response.getValue());
                        hideProgressBar();
                        if (null != response.getValue()) {
                            String no_of_available_ticket = response.getValue().getDisplay();
                            String amount = response.getValue().getValue();
                            // A count of "-1" or "NOT STARTED", or a null count, means renewal is
                            // not possible yet; misc2 then carries the date shown in the dialog.
                            if (null != no_of_available_ticket && !"-1".equals(no_of_available_ticket) && !"NOT STARTED".equals(no_of_available_ticket)) {

                                noOfSeats.setText(String.format(getString(R.string.no_of_seats_with_rs), no_of_available_ticket, amount));
                                // A good answer resets the pricing state: the total goes back to
                                // the new price, the promo and referee buttons are enabled again
                                // and referrer codes are forgotten, so earlier discounts never
                                // carry over. Example: amount "500" sets both current_price and
                                // total_amount to 500.0.
                                current_price = convrtStrToDouble(amount);
                                total_amount = current_price;
                                btnApplyPromoCode.setEnabled(true);
                                btnApplyRefereeCode.setEnabled(true);
                                appliedReferrerCodes.clear();
                                showAppliedCode();
                                updateTotal();
                            } else {
                                showConfirmDialog(response.getValue().getMisc2());
                                // The seat line loses its amount, while current_price and
                                // total_amount keep their previous values.
                                noOfSeats.setText(getString(R.string.no_ticket_available) + "");
                            }

                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "availableTicketRequest Response:" + error.getMessage());
                        String msg = VolleyErrorHelper.getMessage(error, RenewPassActivity.this);
                        Log.i(TAG, "Response:" + msg);
                        Snackbar.make(pickupPoint, msg, Snackbar.LENGTH_LONG)
                                .show();
                        hideProgressBar();
                    }
                });

        // set retry policy
        int socketTimeout = 60000;
        request.setShouldCache(false);
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1);
        request.setRetryPolicy(policy);

        MyVolley.getInstance(this).addToRequestQueue(request);

    }

    /**
     * Shows a single-button message built from the server's availability date, with the text used
     * as received.
     */
    private void showConfirmDialog(String available_date) {

        ConfirmDialog confirmDialog = ConfirmDialog.newInstance("", "Ticket will be available after " + available_date, "Ok", "");
        confirmDialog.setOnClickListener(new OnDialogClickListener() {
            @Override
            public void onDialogClick(DialogInterface dialog, int which, Object data) {
                if (which != DialogInterface.BUTTON_POSITIVE) {
                    dialog.dismiss();
                }
            }
        });

        ConfirmDialog.show(confirmDialog, this);

    }

    /**
     * Sends the trimmed promo code with the undiscounted current_price and the selected ticket
     * type (method getpromovalue). applyCodeRequest applies the result with tag 1, which disables
     * the promo button after success.
     */
    private void getPromoValue() {

        showProgressBarWithoutHide();

        String promo_value = promoCode.getText().toString().trim();

        // The dialog was shown before validation, so both failure paths hide it.
        if (promo_value.isEmpty()) {
            til_promoCode.setError("Enter Promo Code");
            hideProgressBar();
        } else {
            til_promoCode.setErrorEnabled(false);

            if (null == ticketTypeAdapter || ticketTypeAdapter.getCount() == 0) {
                hideProgressBar();
                Snackbar.make(pickupPoint, "Unable to find ticket type", Snackbar.LENGTH_LONG)
                        .show();
                return;
            }

            GetCodeValueRequest getCodeValueRequest = new GetCodeValueRequest();
            getCodeValueRequest.setInterface("RestAPI");
            getCodeValueRequest.setMethod("getpromovalue");
            CodesParams params = new CodesParams();

            params.setUserName(customer_id);
            // current_price is still 0.0 if no availability check has succeeded yet.
            params.setCurrentPrice(current_price);
            params.setPromo(promo_value);
            params.setTicketId(ticketTypeAdapter.getItem(ticketType.getSelectedItemPosition()).getValue());
            getCodeValueRequest.setParameters(params);

            Gson gson = new Gson();
            String jsonData = gson.toJson(getCodeValueRequest, GetCodeValueRequest.class);
            Log.i(TAG, "Method: getpromovalue\nRequest: \n" + jsonData);


            applyCodeRequest(jsonData, 1, null);

        }
    }

    /**
     * Shared by referee and referrer codes: method selects the server call, and appliedTo (2 or 3)
     * tells applyCodeRequest and disableBtn which button or list to update.
     */
    private void getRefereeValue(String code, String method, final int appliedTo) {
        showProgressBarWithoutHide();

        if (null == ticketTypeAdapter || ticketTypeAdapter.getCount() == 0) {
            hideProgressBar();
            Snackbar.make(pickupPoint, "Unable to find ticket type", Snackbar.LENGTH_LONG)
                    .show();
            return;
        }

        GetCodeValueRequest getCodeValueRequest = new GetCodeValueRequest();
        getCodeValueRequest.setInterface("RestAPI");
        getCodeValueRequest.setMethod(method);
        CodesParams params = new CodesParams();

        params.setUserName(customer_id);
        params.setCurrentPrice(current_price);
        params.setTicketId(ticketTypeAdapter.getItem(ticketType.getSelectedItemPosition()).getValue());

        // Both code kinds travel in the referral code field; only the method name tells the server
        // which kind it is.
        params.setReferralCode(code);

        getCodeValueRequest.setParameters(params);

        Gson gson = new Gson();
        String jsonData = gson.toJson(getCodeValueRequest, GetCodeValueRequest.class);
        Log.i(TAG, "Method: " + method + "\nRequest: \n" + jsonData);


        // code is passed on so that an accepted referrer code can be added to
        // appliedReferrerCodes.
        applyCodeRequest(jsonData, appliedTo, code);

    }

    /**
     * POSTs a prepared code request and treats the response value as a discount amount. The caller
     * must already have shown the progress dialog, since this method only hides it.
     */
    private void applyCodeRequest(String jsonData, final int appliedTo, final String code) {
        GsonRequest<RegistrationResponse> request = new GsonRequest<RegistrationResponse>(Request.Method.POST, Constants.SERVER_URL + "/api/webAPI.ashx"
                , jsonData, RegistrationResponse.class, null,
                new Response.Listener<RegistrationResponse>() {
                    @Override
                    public void onResponse(RegistrationResponse response) {
                        Log.i(TAG, "applyCodeRequest Response : " + response.getSuccessful());
                        Log.i(TAG, "applyCodeRequest value:" + response.getValue());
                        hideProgressBar();

                        // A null or empty value counts as 0.0 and is therefore treated as an
                        // invalid code.
                        Double amt_text = convrtStrToDouble(response.getValue());

                        if (null != RenewPassActivity.this) {
                            // A positive discount is subtracted from the running total rather than
                            // from current_price, so codes stack. Example: total 500.0 and a promo
                            // of 50 give 450.0, then a referrer code of 30 gives 420.0. Zero or
                            // negative values only show "Invalid Code!!".
                            if (amt_text > 0) {
                                total_amount = total_amount - amt_text;
                                Log.e(TAG, "total_amount after: " + appliedTo + " is ->" + String.valueOf(total_amount));
                                updateTotal();

                                disableBtn(appliedTo, code);

                            } else {
                                Snackbar.make(pickupPoint, "Invalid Code!!", Snackbar.LENGTH_SHORT)
                                        .show();
                            }

                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "getDropPoints Response:" + error.getMessage());
                        String msg = VolleyErrorHelper.getMessage(error, RenewPassActivity.this);
                        Log.i(TAG, "Response:" + msg);
                        Snackbar.make(pickupPoint, msg, Snackbar.LENGTH_LONG)
                                .show();
                        hideProgressBar();
                    }
                });

        // set retry policy
        int socketTimeout = 60000;
        request.setShouldCache(false);
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1);
        request.setRetryPolicy(policy);

        MyVolley.getInstance(this).addToRequestQueue(request);

    }

    /**
     * Maps null or empty text to 0.0; any other text is parsed with Double.parseDouble, so "50"
     * becomes 50.0.
     */
    private Double convrtStrToDouble(String str) {

        Double amt_text = 0.0;

        if (null != str && !str.isEmpty()) {
            amt_text = Double.parseDouble(str);
        }
        return amt_text;
    }

    /**
     * Formats total_amount through the text_field_double resource; doPayment later sends this
     * formatted text as the final rate.
     */
    private void updateTotal() {
        totalAmount.setText(String.format(getString(R.string.text_field_double), total_amount));
    }

    /**
     * Promo and referee codes are allowed once per availability check, so their buttons are
     * disabled. Referrer codes are appended and redisplayed instead, leaving that button enabled.
     * Any other tag does nothing.
     */
    private void disableBtn(int appliedTo, String referrerCode) {
        switch (appliedTo) {
            case 1:
                btnApplyPromoCode.setEnabled(false);
                break;
            case 2:
                btnApplyRefereeCode.setEnabled(false);
                break;
            case 3:
                appliedReferrerCodes.add(referrerCode);
                showAppliedCode();
                break;
        }
    }

    /**
     * Rebuilds the applied-codes field from appliedReferrerCodes, one code per line; an empty list
     * leaves the field empty.
     */
    private void showAppliedCode() {
        appliedCodes.getText().clear();


        for (String code : appliedReferrerCodes) {
            // The first code is set on its own so the text never starts with a newline.
            if (appliedCodes.getText().toString().isEmpty()) {
                appliedCodes.setText(code);
            } else {
                appliedCodes.setText(appliedCodes.getText().toString() + "\n" + code);
            }
        }

        Log.i(TAG, "appliedCodes: " + appliedCodes);
    }

    /**
     * Builds the issueRenewTicket request from the current screen, saves its JSON under a new
     * reference number and starts payment. The request itself is sent only after a successful
     * payment result reaches onCreate.
     */
    private void doPayment() {
        // doPayment never shows the dialog itself; these hide calls only close one left open by an
        // earlier request.
        if (null == currentTicketAdapter || currentTicketAdapter.getCount() == 0) {
            hideProgressBar();
            Snackbar.make(pickupPoint, "Unable to find drop time", Snackbar.LENGTH_LONG)
                    .show();
            return;
        }

        if (null == ticketTypeAdapter || ticketTypeAdapter.getCount() == 0) {
            hideProgressBar();
            Snackbar.make(pickupPoint, "Unable to find ticket type", Snackbar.LENGTH_LONG)
                    .show();
            return;
        }


        IssueTicketRequest issueTicketRequest = new IssueTicketRequest();
        issueTicketRequest.setInterface("RestAPI");
        issueTicketRequest.setMethod("issueRenewTicket");
        IssueTicketParams params = new IssueTicketParams();

        params.setUsername(customer_id);
        // The old ticket id and the new ticket type come from the current spinner positions.
        params.setTicketIdOld(currentTicketAdapter.getItem(currentTicket.getSelectedItemPosition()).getValue());
        params.setTicketMasterId(ticketTypeAdapter.getItem(ticketType.getSelectedItemPosition()).getValue());


        // The initiated time is today's date, zero-padded as MM/dd/yyyy, unlike the unpadded trip
        // date.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        Date date = new Date();
        params.setInitiatedTime(sdf.format(date));

        params.setValidityStart(tripDate.getText().toString());
        // Promo and referee fields are sent as currently typed, whether or not the server accepted
        // them.
        params.setDiscountCode(promoCode.getText().toString());
        params.setReferCode(refereeCode.getText().toString());

        String referrer = "";
        // Joins the accepted referrer codes with commas and removes the trailing one: codes A and
        // B give "A,B," and then "A,B". With no codes the field stays empty.
        if (null != appliedReferrerCodes && appliedReferrerCodes.size() > 0) {
            for (String code : appliedReferrerCodes) {
                referrer += code + ",";
            }
            Log.e(TAG, "Before referrer:" + referrer.isEmpty());
            referrer = referrer.substring(0, referrer.length() - 1);
        }

        Log.e(TAG, "After referrer:" + referrer);
        params.setReferrerCode(referrer);
        // The final rate is the displayed text of totalAmount, not the number, so it carries
        // whatever format text_field_double produces.
        params.setFinalRate(totalAmount.getText().toString());
        issueTicketRequest.setParameters(params);

        Gson gson = new Gson();
        final String jsonData = gson.toJson(issueTicketRequest, IssueTicketRequest.class);

        // The current time in milliseconds serves as the merchant reference number, linking this
        // stored JSON to the payment result read in onCreate.
        String ref_no = String.valueOf(System.currentTimeMillis());

        // Stored before payment starts because onCreate rebuilds the request only from this stored
        // JSON, looked up by the reference number.
        paymentJsonDAO.addJson(ref_no, jsonData);

        callEbsKit(ref_no);

    }

    /**
     * Fills the payment SDK's shared PaymentRequest singleton and then initializes the SDK. The
     * amount is total_amount with two decimals, so 420.0 becomes "420.00", and the currency is
     * INR.
     */
    private void callEbsKit(String ref_no) {
        /* EBS Integration */
        PaymentRequest.getInstance().setTransactionAmount(String.format("%.2f", total_amount));
        PaymentRequest.getInstance().setAccountId(Constants.PAYMENT_ACC_ID);
        PaymentRequest.getInstance().setSecureKey(Constants.PAYMENT_SECRET_KEY);
        // Must be the key doPayment used in paymentJsonDAO, since the result is matched back
        // through MerchantRefNo.
        PaymentRequest.getInstance().setReferenceNo(ref_no);
        // The username doubles as the billing email.
        PaymentRequest.getInstance().setBillingEmail(customer_id);
        PaymentRequest.getInstance().setFailureid("1");
        PaymentRequest.getInstance().setCurrency("INR");
        PaymentRequest.getInstance().setTransactionDescription(getResources().getString(R.string.action_renew_pass));
        PaymentRequest.getInstance().setBillingName(Constants.PAYMENT_BILLING_NAME);
        PaymentRequest.getInstance().setBillingAddress(Constants.PAYMENT_BILL_ADD);
        PaymentRequest.getInstance().setBillingCity(Constants.PAYMENT_BILL_CITY);
        PaymentRequest.getInstance().setBillingPostalCode(Constants.PAYMENT_BILL_PIN_CODE);
        PaymentRequest.getInstance().setBillingState(Constants.PAYMENT_BILL_STATE);
        PaymentRequest.getInstance().setBillingCountry(Constants.PAYMENT_BILL_COUNTRY);
        PaymentRequest.getInstance().setBillingPhone(Constants.PAYMENT_BILL_CONTACT_NO);
        PaymentRequest.getInstance().setLogEnabled("1");
        // Called after every PaymentRequest field above has been set. It takes this activity, the
        // account id and key constants, live mode, SHA-512 and HOST_NAME.
        EBSPayment.getInstance().init(RenewPassActivity.this, Constants.PAYMENT_ACC_ID, Constants.PAYMENT_SECRET_KEY, Config.Mode.ENV_LIVE, Config.Encryption.ALGORITHM_SHA512, HOST_NAME);
    }

    /**
     * On every return to the foreground, shows the payment id held by the SDK singleton when it is
     * non-empty, and logs the raw payment response.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!PaymentRequest.getInstance().getPaymentId().equals("")) {
            Toast.makeText(RenewPassActivity.this, "Your Payment Id :" + PaymentRequest.getInstance().getPaymentId(), Toast.LENGTH_SHORT).show();
        }
        Log.e("Payment Response", PaymentRequest.getInstance().getPaymentResponse());
    }


    /**
     * Sends the completed issueRenewTicket JSON and expects the new ticket number in the response
     * value; unlike applyCodeRequest, it shows the progress dialog itself.
     */
    private void renewTicketRequest(String jsonData, final String MerchantRefNo) {
        showProgressBarWithoutHide();
        Log.i(TAG, "method: issueRenewTicket\nRequest: \n" + jsonData);

        GsonRequest<AvailableTicketResponse> request = new GsonRequest<AvailableTicketResponse>(Request.Method.POST, Constants.SERVER_URL + "/api/webAPI.ashx"
                , jsonData, AvailableTicketResponse.class, null,
                new Response.Listener<AvailableTicketResponse>() {
                    @Override
                    public void onResponse(AvailableTicketResponse response) {
                        Log.i(TAG, "renewTicketRequest Response : " + response.getValue());
                        Log.i(TAG, "renewTicketRequest Response Ticket code : " + response.getValue().getValue());
                        hideProgressBar();
                        if (null != RenewPassActivity.this) {
                            String ticket_no = response.getValue().getValue();
                            Log.i(TAG, "Ticket -> " + ticket_no);
                            // Any value other than "-1" is a ticket number: the stored JSON is
                            // deleted and the success dialog shown. On "-1" the server's display
                            // text appears instead and the stored JSON is kept.
                            if (!"-1".equals(ticket_no)) {
                                paymentJsonDAO.deleteJsonByRefNo(MerchantRefNo);
                                showSuccessAlert(ticket_no);
                            } else {
                                Snackbar.make(pickupPoint, response.getValue().getDisplay(), Snackbar.LENGTH_LONG).show();
                            }
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "renewTicketRequest Response:" + error.getMessage());
                        String msg = VolleyErrorHelper.getMessage(error, RenewPassActivity.this);
                        Log.i(TAG, "Response:" + msg);
                        Snackbar.make(pickupPoint, msg, Snackbar.LENGTH_LONG)
                                .show();
                        hideProgressBar();
                    }
                });

        // set retry policy
        int socketTimeout = 60000;
        request.setShouldCache(false);
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1);
        request.setRetryPolicy(policy);

        MyVolley.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Confirms the renewal with the ticket number; pressing Ok closes the activity.
     */
    private void showSuccessAlert(String ticket_no) {

        ConfirmDialog confirmDialog = ConfirmDialog.newInstance("Pass Renewed!!", "You have successfully Renew ticket and your ticket is #" + ticket_no, "Ok", "");
        confirmDialog.setOnClickListener(new OnDialogClickListener() {
            @Override
            public void onDialogClick(DialogInterface dialog, int which, Object data) {
                if (which == DialogInterface.BUTTON_POSITIVE) {

                    if (null != RenewPassActivity.this)
                        RenewPassActivity.this.finish();
                } else {
                    dialog.dismiss();
                }
            }
        });

        ConfirmDialog.show(confirmDialog, this);
    }

    /**
     * Clears the total, the seat line and the accepted referrer codes, and restores today's date
     * in tripDate; current_price and the code buttons stay as they are.
     */
    private void resetView() {
        total_amount = 0.0;

        // Writes a literal string rather than formatting the no_of_seats_with_rs resource used
        // elsewhere.
        noOfSeats.setText("0 seats @ Rs. 0/-");

        appliedReferrerCodes.clear();
        appliedCodes.setText("");

        updateTotal();

        initDate();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the main activity menu; onPrepareOptionsMenu then hides its sos item.
        getMenuInflater().inflate(R.menu.activity_main_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false for a null menu tells the framework not to display it.
        if (null != menu) {
            menu.findItem(R.id.sos).setVisible(false);
            return true;
        }
        return false;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Other items, including the home/up arrow, fall through to the default handling.
        if (id == R.id.sos) {
            callSOS();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts an sos request for the current user and reports that it was submitted; the response
     * value is only logged.
     */
    private void callSOS() {
        showProgressBarWithoutHide();
        SosRequest sosRequest = new SosRequest();
        sosRequest.setInterface("RestAPI");
        sosRequest.setMethod("sos");

        SosParams params = new SosParams();
        params.setUsr(customer_id);
        sosRequest.setParameters(params);


        Gson gson = new Gson();
        final String jsonData = gson.toJson(sosRequest, SosRequest.class);
        Log.i(TAG, "Method: sos\nRequest: \n" + jsonData);

        GsonRequest<RegistrationResponse> request = new GsonRequest<RegistrationResponse>(Request.Method.POST, Constants.SERVER_URL + "/api/webAPI.ashx"
                , jsonData, RegistrationResponse.class, null,
                new Response.Listener<RegistrationResponse>() {
                    @Override
                    public void onResponse(RegistrationResponse response) {
                        Log.i(TAG, "sosRequest Response : " + response.getSuccessful());
                        Log.i(TAG, "sosRequest Response value:" + response.getValue());
                        hideProgressBar();

                        if (null != RenewPassActivity.this) {
                            Snackbar.make(pickupPoint, "Your SOS request has been submitted successfully", Snackbar.LENGTH_LONG)
                                    .show();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "sosRequest Response:" + error.getMessage());
                        String msg = VolleyErrorHelper.getMessage(error, RenewPassActivity.this);
                        Log.i(TAG, "Response:" + msg);

                        if (null != RenewPassActivity.this) {
                            Snackbar.make(pickupPoint, msg, Snackbar.LENGTH_LONG)
                                    .show();
                        }
                        hideProgressBar();
                    }
                });

        // set retry policy
        int socketTimeout = 60000;
        request.setShouldCache(false);
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1);
        request.setRetryPolicy(policy);

        MyVolley.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Does nothing before the dialog has first been created, so any callback may call it.
     */
    private void hideProgressBar() {
        if (null != progress) {
            progress.dismiss();
        }
    }

    /**
     * Creates the shared non-cancelable spinner dialog on first use and afterwards only reshows
     * it. Overlapping requests therefore share one dialog, and the first response that hides it
     * hides it for all of them.
     */
    private void showProgressBarWithoutHide() {
        if (null == progress) {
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
