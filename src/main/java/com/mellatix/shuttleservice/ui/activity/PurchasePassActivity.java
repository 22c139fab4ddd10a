/*
 * Drives a shuttle-pass booking screen that fills five cascading spinners from one JSON-over-POST
 * endpoint, checks seat availability, applies discount codes and then issues a ticket. Pickup
 * points load on start, and each spinner's selection listener requests the next list, with
 * feedAdapter routing every response to a spinner by a numeric choice code. A pickup or drop
 * selection, a time or ticket-type change, and a date change all reset the shared price and flag
 * state, so the user must check availability again before a code can be applied or a ticket
 * booked. doPayment serialises the issue request and stores it under a millisecond reference
 * number. When the screen is reopened with a payment result, onCreate finds that stored request
 * and issues the ticket.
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
import com.android.volley.VolleyError;
import com.ebs.android.sdk.Config;
import com.ebs.android.sdk.EBSPayment;
import com.ebs.android.sdk.PaymentRequest;
import com.google.gson.Gson;
import com.mellatix.shuttleservice.R;
import com.mellatix.shuttleservice.core.constants.Constants;
import com.mellatix.shuttleservice.core.database.dao.PaymentJsonDAO;
import com.mellatix.shuttleservice.core.pojo.AvailableTicketRequest;
import com.mellatix.shuttleservice.core.pojo.AvailableTicketResponse;
import com.mellatix.shuttleservice.core.pojo.AvailableTicketsParams;
import com.mellatix.shuttleservice.core.pojo.CodesParams;
import com.mellatix.shuttleservice.core.pojo.DropPointParams;
import com.mellatix.shuttleservice.core.pojo.GetCodeValueRequest;
import com.mellatix.shuttleservice.core.pojo.GetDropPointRequest;
import com.mellatix.shuttleservice.core.pojo.GetPickPointRequest;
import com.mellatix.shuttleservice.core.pojo.GetPickPointResponse;
import com.mellatix.shuttleservice.core.pojo.GetPickUpTimeRequest;
import com.mellatix.shuttleservice.core.pojo.IssueTicketParams;
import com.mellatix.shuttleservice.core.pojo.IssueTicketRequest;
import com.mellatix.shuttleservice.core.pojo.PickPointParams;
import com.mellatix.shuttleservice.core.pojo.PickUpTimeParams;
import com.mellatix.shuttleservice.core.pojo.RegistrationResponse;
import com.mellatix.shuttleservice.core.pojo.ResponseSample;
import com.mellatix.shuttleservice.core.pojo.SosParams;
import com.mellatix.shuttleservice.core.pojo.SosRequest;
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
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single activity holding all booking state in fields; every network callback runs on the main
 * thread through the shared request queue and writes into these same fields.
 */
public class PurchasePassActivity extends AppCompatActivity implements View.OnClickListener {
    private final String TAG = PurchasePassActivity.class.getSimpleName();
    /**
     * Filled from a string resource in onCreate and passed as the last argument to EBSPayment.init
     * in callEbsKit.
     */
    private static String HOST_NAME = "";
    private TextView totalAmount, noOfSeats;
    private EditText tripDate, promoCode, refereeCode, referrerCode, appliedCodes;
    private Button btnApplyPromoCode, btnApplyRefreeCode, btnApplyReferrerCode;
    private Spinner ticketType, dropTime, pickupTime, dropPoint, pickupPoint;
    private PickPointAdapter pickUpPointAdapter, dropPointAdapter, dropTimeAdapter, pickUpTimeAdapter, ticketTypeAdapter;
    /**
     * Set true by a positive result from any code request (promo, referee or referrer), not only
     * the promo code; doPayment will only issue a ticket when this is true.
     */
    boolean isPromoCodeApplied = false;
    /**
     * True only after a successful availability response; every selection or date change clears
     * it, which blocks the promo button and booking until the check is repeated.
     */
    boolean isAvailabilityChecked = false;
    private String customer_id;
    private ProgressDialog progress;
    private int year, month, day;
    /**
     * current_price keeps the server's price from the availability check and is sent with every
     * code request, while total_amount starts at that price and has each accepted discount
     * subtracted from it.
     */
    private Double total_amount = 0d, current_price = 0d;
    /**
     * Trip date in month/day/year form without zero padding, the form sent to the server; the
     * visible tripDate field uses a padded day first instead.
     */
    String strTripDate = "";
    private TextInputLayout til_promoCode, til_refereeCode, til_referrerCode;
    /**
     * Referrer codes accepted so far in this session, used to reject duplicates before a request
     * is sent and joined with commas into the issue request.
     */
    private ArrayList<String> appliedReferrerCodes = new ArrayList<>();
    /**
     * Local store mapping a reference number to a serialized issue request, so the request can be
     * rebuilt after the payment result arrives.
     */
    private PaymentJsonDAO paymentJsonDAO;

    /**
     * Sets up the toolbar, handles a returning payment result, then binds the form, wires the
     * cascading spinner listeners and starts the first network load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HOST_NAME= getResources().getString(R.string.action_purchase_pass);
        setContentView(R.layout.fragment_purchase_pass);
        paymentJsonDAO = new PaymentJsonDAO();
        // This view is looked up before the payment-result branch because issueTicketRequest
        // anchors its Snackbar on pickupPoint, and that branch returns before the other views are
        // found.
        pickupPoint = (Spinner) findViewById(R.id.pickupPoint);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(mToolbar);
        if (mToolbar != null) {
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.action_purchase_pass);
        }
        // Returning from the payment gateway: issue the ticket stored under the merchant reference number
        Intent intent = getIntent();
        // The extra holds a JSON object; any missing key makes getString throw JSONException,
        // which is caught below so the screen falls through to the normal booking form.
        if (intent != null && intent.getStringExtra("payment_id") != null) {
            String response = intent.getStringExtra("payment_id");
            Log.e(TAG, "response: " + response);
            JSONObject jObject = null;
            try {
                jObject = new JSONObject(response);
                // PaymentId is read only so that a result without it throws and skips issuing.
                jObject.getString("PaymentId");
                String TransactionId = jObject.getString("TransactionId");
                String AccountId = jObject.getString("AccountId");
                String ResponseMessage = jObject.getString("ResponseMessage");
                String Amount = jObject.getString("Amount");
                String MerchantRefNo = jObject.getString("MerchantRefNo");
                Log.i(TAG, "TransactionId: " + TransactionId + "\nAmount: " + Amount + "\nAccountId: " + AccountId + "\nResponseMessage: " + ResponseMessage + "\nMerchantRefNo: " + MerchantRefNo);
                // Success needs a non-empty transaction id and the exact message "transaction
                // successful", ignoring case; anything else shows a failure toast and continues to
                // build the empty form.
                if (!TransactionId.isEmpty() && "transaction successful".equalsIgnoreCase(ResponseMessage)) {
                    String payment_json = paymentJsonDAO.retrieveJsonByRefNo(MerchantRefNo);
                    // Rebuilds the request stored by doPayment under this reference number, marks
                    // it paid with the gateway transaction number and status Ok, and serialises it
                    // again before sending.
                    IssueTicketRequest request = new Gson().fromJson(payment_json, IssueTicketRequest.class);
                    IssueTicketParams params = request.getParameters();
                    params.setTransactionNo(TransactionId);
                    params.setStatus("Ok");
                    request.setParameters(params);
                    String newJson = new Gson().toJson(request, IssueTicketRequest.class);
                    issueTicketRequest(newJson, MerchantRefNo);
                    // Returning here skips the rest of the form setup, so only pickupPoint is
                    // bound on this path.
                    return;
                } else {
                    Log.e(TAG, "Payment failed");
                    Toast.makeText(this, "Payment failed", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        totalAmount = (TextView) findViewById(R.id.totalAmount);
        appliedCodes = (EditText) findViewById(R.id.appliedCodes);
        btnApplyReferrerCode = (Button) findViewById(R.id.btnApplyReferrerCode);
        referrerCode = (EditText) findViewById(R.id.referrerCode);
        btnApplyRefreeCode = (Button) findViewById(R.id.btnApplyRefreeCode);
        refereeCode = (EditText) findViewById(R.id.refereeCode);
        btnApplyPromoCode = (Button) findViewById(R.id.btnApplyPromoCode);
        promoCode = (EditText) findViewById(R.id.promoCode);
        noOfSeats = (TextView) findViewById(R.id.noOfSeats);
        tripDate = (EditText) findViewById(R.id.tripDate);
        ticketType = (Spinner) findViewById(R.id.ticketType);
        dropTime = (Spinner) findViewById(R.id.dropTime);
        pickupTime = (Spinner) findViewById(R.id.pickupTime);
        dropPoint = (Spinner) findViewById(R.id.dropPoint);
        til_promoCode = (TextInputLayout) findViewById(R.id.til_promoCode);
        til_refereeCode = (TextInputLayout) findViewById(R.id.til_refereeCode);
        til_referrerCode = (TextInputLayout) findViewById(R.id.til_referrerCode);

        // Starts the load chain: the pickup response fills pickupPoint, whose selection then
        // triggers getDropPoints.
        getPickUpPoints();

        // Any new pickup point invalidates the seat count, price and promo state, and loads the
        // drop points that match the selected pickup value.
        pickupPoint.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.i(TAG, "get item at position: " + i);
                noOfSeats.setText(String.format(getString(R.string.no_of_seats_with_rs), 0, 0));
                total_amount = 0d;
                isAvailabilityChecked = false;
                totalAmount.setText(String.format(getString(R.string.text_field_double), total_amount));
                isPromoCodeApplied = false;
                btnApplyPromoCode.setEnabled(true);
                promoCode.setText("");
                // Guards against a selection event arriving before the pickup list has loaded.
                if (pickUpPointAdapter != null && pickUpPointAdapter.getCount() > 0) {
                    getDropPoints(pickUpPointAdapter.getItem(i).getValue());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // A new drop point resets the same state, then asks for pickup times (choice 3), drop
        // times (choice 4) and ticket types (choice 5) for the selected start and end values.
        dropPoint.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.i(TAG, "get item at position: " + i);
                noOfSeats.setText(String.format(getString(R.string.no_of_seats_with_rs), 0, 0));
                total_amount = 0d;
                isAvailabilityChecked = false;
                totalAmount.setText(String.format(getString(R.string.text_field_double), total_amount));
                isPromoCodeApplied = false;
                btnApplyPromoCode.setEnabled(true);
                promoCode.setText("");
                // getItem is read from both adapters below even though this test passes when only
                // one of them has items.
                if ((pickUpPointAdapter != null && pickUpPointAdapter.getCount() > 0) || (dropPointAdapter != null && dropPointAdapter.getCount() > 0)) {
                    String start_point = pickUpPointAdapter.getItem(pickupPoint.getSelectedItemPosition()).getValue();
                    String end_point = dropPointAdapter.getItem(dropPoint.getSelectedItemPosition()).getValue();
                    // Empty time arguments ask for every time on the route; each pair of calls
                    // replaces its spinner's adapter with whichever response arrives last.
                    getTimingAndTicketType("getTriptimesPickup_mll", start_point, end_point, "", "", 3);
                    getTimingAndTicketType("getTripTimesDrop_mll", start_point, end_point, "", "", 4);
                    getTimingAndTicketType("getTriptimesPickup_mll", start_point, end_point, "", "", 3);
                    getTimingAndTicketType("getTripTimesDrop_mll", start_point, end_point, "", "", 4);
                    getTimingAndTicketType("getTicketType_mll", start_point, end_point, "", "", 5);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // A changed pickup time resets the price state and reloads ticket types filtered by both
        // selected times.
        pickupTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.i(TAG, "get item at position: " + i);
                try {
                    noOfSeats.setText(String.format(getString(R.string.no_of_seats_with_rs), 0, 0));
                    total_amount = 0d;
                    isAvailabilityChecked = false;
                    totalAmount.setText(String.format(getString(R.string.text_field_double), total_amount));
                    isPromoCodeApplied = false;
                    btnApplyPromoCode.setEnabled(true);
                    promoCode.setText("");

                    // Any exception here, such as a time adapter that has not loaded yet, is
                    // swallowed so the listener simply does nothing.
                    String start_point = pickUpPointAdapter.getItem(pickupPoint.getSelectedItemPosition()).getValue();
                    String end_point = dropPointAdapter.getItem(dropPoint.getSelectedItemPosition()).getValue();
                    String pickuptime = pickUpTimeAdapter.getItem(pickupTime.getSelectedItemPosition()).getValue();
                    String droptime = dropTimeAdapter.getItem(dropTime.getSelectedItemPosition()).getValue();
                    getTimingAndTicketType("getTicketType_mll", start_point, end_point, pickuptime, droptime, 5);
                } catch (Exception e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Mirrors the pickup-time listener: a changed drop time resets pricing and reloads ticket
        // types for the current route and times.
        dropTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.i(TAG, "get item at position: " + i);
                try {
                    noOfSeats.setText(String.format(getString(R.string.no_of_seats_with_rs), 0, 0));
                    total_amount = 0d;
                    isAvailabilityChecked = false;
                    totalAmount.setText(String.format(getString(R.string.text_field_double), total_amount));
                    isPromoCodeApplied = false;
                    btnApplyPromoCode.setEnabled(true);
                    promoCode.setText("");
                    String start_point = pickUpPointAdapter.getItem(pickupPoint.getSelectedItemPosition()).getValue();
                    String end_point = dropPointAdapter.getItem(dropPoint.getSelectedItemPosition()).getValue();
                    String pickuptime = pickUpTimeAdapter.getItem(pickupTime.getSelectedItemPosition()).getValue();
                    String droptime = dropTimeAdapter.getItem(dropTime.getSelectedItemPosition()).getValue();
                    getTimingAndTicketType("getTicketType_mll", start_point, end_point, pickuptime, droptime, 5);
                } catch (Exception e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Changing the ticket type only resets price, availability and promo state; it loads
        // nothing new, because the next availability check uses the selected type.
        ticketType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                noOfSeats.setText(String.format(getString(R.string.no_of_seats_with_rs), 0, 0));
                total_amount = 0d;
                isAvailabilityChecked = false;
                totalAmount.setText(String.format(getString(R.string.text_field_double), total_amount));

                isPromoCodeApplied = false;
                btnApplyPromoCode.setEnabled(true);
                promoCode.setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The session user name doubles as the customer id sent in most requests and as the
        // billing email in callEbsKit.
        customer_id = SessionManager.getInstance().getUserName();

        noOfSeats.setText(String.format(getString(R.string.no_of_seats_with_rs), 0, 0));
        isAvailabilityChecked = false;

        // The date picker opens on these fields, so they start at today and are not updated when
        // the user picks a date.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        initDate();
        totalAmount.setText(String.format(getString(R.string.text_field_double), total_amount));

        // All five buttons and the date trigger share this activity's onClick, which dispatches on
        // the view id.
        findViewById(R.id.pickDate).setOnClickListener(this);
        findViewById(R.id.btnCheckTicket).setOnClickListener(this);
        btnApplyPromoCode.setOnClickListener(this);
        btnApplyRefreeCode.setOnClickListener(this);
        btnApplyReferrerCode.setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnBookSeat).setOnClickListener(this);
    }

    /**
     * Writes today's date twice: padded day first for display, unpadded month first for the
     * server. For day 5 and month index 2 the field shows 05/3/ and then the year, and strTripDate
     * becomes 3/5/ and then the year.
     */
    private void initDate() {
        tripDate.setText(new StringBuilder()
                .append(String.format("%02d", day)).append("/")
                .append((month + 1)).append("/")
                .append(year));


        strTripDate = (month + 1) + "/" + day + "/" + year;
    }

    /**
     * Routes button clicks; only the referee and referrer branches validate their input here,
     * while the promo and booking paths check their own preconditions.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pickDate:
                showDatePickerDialog();
                break;
            case R.id.btnCheckTicket:
                if (validateForm()) {
                    String start_point = pickUpPointAdapter.getItem(pickupPoint.getSelectedItemPosition()).getValue();
                    String end_point = dropPointAdapter.getItem(dropPoint.getSelectedItemPosition()).getValue();
                    // Compares server values, not positions, so two different list entries with
                    // the same value are also rejected.
                    if (start_point.equals(end_point)) {
                        Constants.showMessageDialog(PurchasePassActivity.this, "Start location and end location should not be same.");
                    } else {
                        checkAvailableTickets();
                    }

                }
                break;
            case R.id.btnApplyPromoCode:
                // The promo request needs current_price from a completed availability check, so it
                // is blocked until isAvailabilityChecked is true.
                if (isAvailabilityChecked) {
                    getPromoValue();
                } else {
                    Constants.showMessageDialog(PurchasePassActivity.this, "Kindly check Seat Availability first.");
                }
                break;
            case R.id.btnApplyRefreeCode:
                String referee_value = refereeCode.getText().toString().trim();
                if (referee_value.isEmpty()) {
                    til_refereeCode.setError(getString(R.string.err_referee_code));
                } else {
                    til_refereeCode.setErrorEnabled(false);
                    getRefereeValue(referee_value, "getrefereevalue", 2);
                }
                break;
            case R.id.btnApplyReferrerCode:
                String referrer_value = referrerCode.getText().toString().trim();
                if (referrer_value.isEmpty()) {
                    til_referrerCode.setError(getString(R.string.err_referrer_code));
                } else {
                    til_referrerCode.setErrorEnabled(false);
                    // Duplicates are caught on the client from appliedReferrerCodes, and the
                    // return leaves onClick without sending a request.
                    for (String oldCodes : appliedReferrerCodes) {
                        if (oldCodes.equals(referrer_value)) {
                            Snackbar.make(pickupPoint, R.string.err_code_already_applied, Snackbar.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // Choice 3 tells disableBtn to record the referrer code rather than disable a
                    // button, so more than one referrer code can be applied.
                    getRefereeValue(referrer_value, "getreferalvalue", 3);
                }
                break;
            case R.id.btnCancel:
                finish();
                break;
            // doPayment runs its own checks; it does not call validateForm.
            case R.id.btnBookSeat:
                doPayment();
                break;
        }

    }

    /**
     * Shows a non-cancelable picker seeded with today and rejects days before today; picking any
     * date first clears the seat count, total and availability flag.
     */
    private void showDatePickerDialog() {
        DatePickerDialog datePicker = new DatePickerDialog(PurchasePassActivity.this, 0, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                noOfSeats.setText(String.format(getString(R.string.no_of_seats_with_rs), 0, 0));
                total_amount = 0d;
                isAvailabilityChecked = false;
                totalAmount.setText(String.format(getString(R.string.text_field_double), total_amount));

                // Both dates are parsed with the same pattern, so each becomes midnight of its
                // day; picking today gives equal dates, before() returns false, and today is
                // accepted.
                try {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar c = Calendar.getInstance();
                    int yy = c.get(Calendar.YEAR);
                    int mm = c.get(Calendar.MONTH);
                    int dd = c.get(Calendar.DAY_OF_MONTH);
                    Date dateCurr = format.parse(yy + "-" + (mm + 1) + "-" + dd);
                    Date dateSelected = format.parse(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    if (dateSelected.before(dateCurr)) {
                        Constants.showMessageDialog(PurchasePassActivity.this, "Kindly select valid date");
                    } else {
                        // Promo state is cleared only when the chosen date differs from the
                        // displayed one, by comparing the padded day/month/year string the field
                        // would show.
                        if (!tripDate.getText().toString().equals(new StringBuilder().append(String.format("%02d", dayOfMonth)).append("/").append(monthOfYear + 1).append("/").append(year).toString())) {
                            noOfSeats.setText(String.format(getString(R.string.no_of_seats_with_rs), 0, 0));
                            total_amount = 0d;
                            isAvailabilityChecked = false;
                            totalAmount.setText(String.format(getString(R.string.text_field_double), total_amount));
                            isPromoCodeApplied = false;
                            btnApplyPromoCode.setEnabled(true);
                            promoCode.setText("");
                        }

                        tripDate.setText(new StringBuilder()
                                .append(String.format("%02d", dayOfMonth)).append("/")
                                .append((monthOfYear + 1)).append("/")
                                .append(year));

                        // Kept in the same unpadded month/day/year form as initDate writes.
                        strTripDate = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year;
                    }
                } catch (Exception e) {
                }
            }
        }, year, month, day);
        // With setCancelable(false) a back press does not dismiss the picker, so the user must use
        // its buttons.
        datePicker.setCancelable(false);
        datePicker.requestWindowFeature(Window.FEATURE_NO_TITLE);
        datePicker.show();
    }

    /**
     * Requests the full pickup-point list under the fixed user name "newreg" and feeds it to the
     * pickup spinner as choice 1.
     */
    private void getPickUpPoints() {
        showProgressBarWithoutHide();
        GetPickPointRequest getPickPointRequest = new GetPickPointRequest();
        getPickPointRequest.setInterface("RestAPI");
        getPickPointRequest.setMethod("getPickupPoints_mll");
        PickPointParams params = new PickPointParams();
        params.setApiKey("YOUR_API_KEY");
        params.setUsername("newreg");
        getPickPointRequest.setParameters(params);
        Gson gson = new Gson();
        String jsonData = gson.toJson(getPickPointRequest, GetPickPointRequest.class);
        Log.i(TAG, "Method: getPickupPoints_mll\nRequest: \n" + jsonData);
        // hideProgress is false, so a non-empty response leaves the progress dialog up while the
        // chain moves on to drop points.
        getValueRequest(jsonData, 1, false);
    }

    /**
     * Sends the same server method as getPickUpPoints, adding the session user and the selected
     * pickup value as DropCode; the list fills the drop-point spinner as choice 2.
     */
    private void getDropPoints(String dropCode) {
        showProgressBarWithoutHide();
        GetDropPointRequest getDropPointRequest = new GetDropPointRequest();
        getDropPointRequest.setInterface("RestAPI");
        getDropPointRequest.setMethod("getPickupPoints_mll");
        DropPointParams params = new DropPointParams();
        params.setApiKey("YOUR_API_KEY");
        params.setUsername(customer_id);
        params.setDropCode(dropCode);
        getDropPointRequest.setParameters(params);
        Gson gson = new Gson();
        String jsonData = gson.toJson(getDropPointRequest, GetDropPointRequest.class);
        Log.i(TAG, "API: " + Constants.SERVER_URL + "/api/webAPI.ashx\nRequest: \n" + jsonData);
        getValueRequest(jsonData, 2, false);
    }

    /**
     * Builds one request for times or ticket types; method picks the list and choice picks the
     * spinner, with pickupTime and dropTime sent as empty strings when the user has not chosen
     * them.
     */
    private void getTimingAndTicketType(String method, String startPoint, String endPoint, String pickupTime, String dropTime, int choice) {
        showProgressBarWithoutHide();
        GetPickUpTimeRequest getPickUpTimeRequest = new GetPickUpTimeRequest();
        getPickUpTimeRequest.setInterface("RestAPI");
        getPickUpTimeRequest.setMethod(method);
        PickUpTimeParams params = new PickUpTimeParams();
        params.setUsername(customer_id);
        params.setPointStart(startPoint);
        params.setPointEnd(endPoint);
        params.setPickuptime(pickupTime);
        params.setDroptime(dropTime);
        getPickUpTimeRequest.setParameters(params);
        Gson gson = new Gson();
        String jsonData = gson.toJson(getPickUpTimeRequest, GetPickUpTimeRequest.class);
        Log.i(TAG, "method: " + method + "\nRequest: \n" + jsonData);
        getValueRequest(jsonData, choice, true);
    }

    /**
     * Posts a list request whose response holds a list of value/display items, then hands a
     * non-empty list to feedAdapter under the given choice code.
     */
    private void getValueRequest(final String jsonData, final int choice, final boolean hideProgress) {
        GsonRequest<GetPickPointResponse> request = new GsonRequest<>(Request.Method.POST,
                Constants.SERVER_URL + "/api/webAPI.ashx",
                jsonData,
                GetPickPointResponse.class,
                null,
                new Response.Listener<GetPickPointResponse>() {
                    @Override
                    public void onResponse(GetPickPointResponse response) {
                        Log.i(TAG, "getDropPoints Response : " + response.getSuccessful());
                        Log.i(TAG, "getDropPoints list size:" + (response.getValue() != null ? response.getValue().size() : 0));
                        // Progress is closed by a pickup-time response (choice 3 with
                        // hideProgress), by any ticket-type response (choice 5) or by an empty
                        // list, so the dialog opened at pickup loading stays up across the chain
                        // until one of these arrives.
                        if (hideProgress && choice == 3)
                            hideProgressBar();
                        if (choice == 5)
                            hideProgressBar();
                        // An empty or null list leaves the old adapter in place, so the spinner
                        // keeps showing stale items.
                        if (response.getValue() == null || response.getValue().size() == 0)
                            hideProgressBar();
                        if (PurchasePassActivity.this != null && response.getValue() != null && response.getValue().size() > 0) {
                            feedAdapter(choice, response.getValue());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        Log.e(TAG, "getDropPoints Response:" + error.getMessage());
                        if (PurchasePassActivity.this != null) {
                            String errorMsg = VolleyErrorHelper.getMessage(error, PurchasePassActivity.this);
                            Log.i(TAG, "Response:" + errorMsg);
                            Snackbar.make(pickupPoint, errorMsg, Snackbar.LENGTH_LONG).show();
                        }
                        hideProgressBar();
                    }
                });
        request.setShouldCache(false);
        // Sixty-second timeout with zero retries and a backoff multiplier of 1, so each request is
        // tried only once.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        MyVolley.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Maps choice codes to spinners: 1 pickup points, 2 drop points, 3 pickup times, 4 drop times,
     * 5 ticket types. Each call replaces the adapter and its field, and unknown codes are ignored.
     */
    private void feedAdapter(int feedTo, ArrayList<ResponseSample> valueList) {
        Log.e(TAG, "feedTo: " + feedTo);
        switch (feedTo) {
            case 1:
                pickUpPointAdapter = new PickPointAdapter(PurchasePassActivity.this, valueList);
                pickupPoint.setAdapter(pickUpPointAdapter);
                break;
            case 2:
                dropPointAdapter = new PickPointAdapter(PurchasePassActivity.this, valueList);
                dropPoint.setAdapter(dropPointAdapter);
                break;
            case 3:
                pickUpTimeAdapter = new PickPointAdapter(PurchasePassActivity.this, valueList);
                pickupTime.setAdapter(pickUpTimeAdapter);
                break;
            case 4:
                dropTimeAdapter = new PickPointAdapter(PurchasePassActivity.this, valueList);
                dropTime.setAdapter(dropTimeAdapter);
                break;
            case 5:
                ticketTypeAdapter = new PickPointAdapter(PurchasePassActivity.this, valueList);
                ticketType.setAdapter(ticketTypeAdapter);
                break;
            default:
                break;
        }
    }

    /**
     * Only checks that a trip date is present; since initDate always fills the field, this fails
     * only if the text was cleared.
     */
    private Boolean validateForm() {
        Boolean flag = true;
        if (tripDate.getText().toString().trim().isEmpty()) {
            Snackbar.make(pickupPoint, "Select trip date first", Snackbar.LENGTH_LONG).show();
            flag = false;
        }

        return flag;
    }

    /**
     * Makes sure all five lists are loaded, then posts the selected route, times, ticket type and
     * strTripDate and reads back a seat count (display) and a price (value).
     */
    private void checkAvailableTickets() {
        showProgressBarWithoutHide();

        // Progress is shown before these checks, so every failing branch has to hide it again.
        if (pickUpPointAdapter == null || pickUpPointAdapter.getCount() == 0) {
            hideProgressBar();
            Snackbar.make(pickupPoint, "Unable to find pickup point", Snackbar.LENGTH_LONG).show();
        } else if (dropPointAdapter == null || dropPointAdapter.getCount() == 0) {
            hideProgressBar();
            Snackbar.make(pickupPoint, "Unable to find dropoff point", Snackbar.LENGTH_LONG).show();
        } else if (pickUpTimeAdapter == null || pickUpTimeAdapter.getCount() == 0) {
            hideProgressBar();
            Snackbar.make(pickupPoint, "Unable to find pickup time", Snackbar.LENGTH_LONG).show();
        } else if (dropTimeAdapter == null || dropTimeAdapter.getCount() == 0) {
            hideProgressBar();
            Snackbar.make(pickupPoint, "Unable to find drop time", Snackbar.LENGTH_LONG).show();
        } else if (ticketTypeAdapter == null || ticketTypeAdapter.getCount() == 0) {
            hideProgressBar();
            Snackbar.make(pickupPoint, "Unable to find ticket type", Snackbar.LENGTH_LONG).show();
        } else {
            AvailableTicketRequest availableTicketRequest = new AvailableTicketRequest();
            availableTicketRequest.setInterface("RestAPI");
            availableTicketRequest.setMethod("getAvailableTickets_mll");
            AvailableTicketsParams params = new AvailableTicketsParams();
            params.setUsername(customer_id);
            params.setPointStart(pickUpPointAdapter.getItem(pickupPoint.getSelectedItemPosition()).getValue());
            params.setPointEnd(dropPointAdapter.getItem(dropPoint.getSelectedItemPosition()).getValue());
            params.setStartTime(pickUpTimeAdapter.getItem(pickupTime.getSelectedItemPosition()).getValue());
            params.setEndTime(dropTimeAdapter.getItem(dropTime.getSelectedItemPosition()).getValue());
            params.setTicketMasterId(ticketTypeAdapter.getItem(ticketType.getSelectedItemPosition()).getValue());
            params.setTripDate(strTripDate);
            availableTicketRequest.setParameters(params);
            Gson gson = new Gson();
            String jsonData = gson.toJson(availableTicketRequest, AvailableTicketRequest.class);
            Log.i(TAG, "method: getAvailableTickets_mll\nRequest: \n" + jsonData);

            GsonRequest<AvailableTicketResponse> request = new GsonRequest<>(Request.Method.POST,
                    Constants.SERVER_URL + "/api/webAPI.ashx",
                    jsonData,
                    AvailableTicketResponse.class,
                    null,
                    new Response.Listener<AvailableTicketResponse>() {
                        @Override
                        public void onResponse(AvailableTicketResponse response) {
                            Log.i(TAG, "availableTicketRequest Response : " + response.getValue());
                            Log.i(TAG, "availableTicketRequest Response nooOfSeats : " + response.getValue().getDisplay());
                            hideProgressBar();
                            String noOfTickets = response.getValue().getDisplay();
                            String amount = response.getValue().getValue();
                            // Accepts a reply only when display is neither "-1" nor "NOT STARTED"
                            // and value has at least one digit. For example, display "12" with
                            // value "250" sets the flag, shows 12 seats, and sets both
                            // current_price and total_amount to 250.
                            if ((!"-1".equals(noOfTickets)) && !"NOT STARTED".equals(noOfTickets) && amount.matches(".*\\d.*")) {
                                isAvailabilityChecked = true;
                                noOfSeats.setText(String.format(getString(R.string.no_of_seats_with_rs), noOfTickets, amount));
                                try {
                                    // Double.valueOf rejects text such as a currency prefix; in
                                    // that case the exception message is shown, both amounts keep
                                    // their earlier values, and the availability flag stays true.
                                    current_price = Double.valueOf(amount);
                                    total_amount = current_price;
                                } catch (Exception e) {
                                    Snackbar.make(pickupPoint, e.getMessage(), Snackbar.LENGTH_LONG).show();
                                }
                                updateTotal();
                            } else {
                                String message;
                                // An empty misc2 gives the one-day advance message, with the empty
                                // misc2 appended to it; otherwise misc2 is appended to the
                                // booking-closed message.
                                if (response.getValue().getMisc2().equals(""))
                                    message = "Only 1 day future booking is allowed."+response.getValue().getMisc2();
                                else
                                    message = "Sorry! The booking for this trip is closed. The booking closes 1 hours before the trip start time " + response.getValue().getMisc2();

                                Constants.showMessageDialog(PurchasePassActivity.this, message);
                                noOfSeats.setText(new StringBuilder().append(getString(R.string.no_ticket_available)));
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(final VolleyError error) {
                            Log.e(TAG, "availableTicketRequest Response:" + error.getMessage());
                            String errorMsg = VolleyErrorHelper.getMessage(error, PurchasePassActivity.this);
                            Log.i(TAG, "Response:" + errorMsg);
                            Snackbar.make(pickupPoint, errorMsg, Snackbar.LENGTH_LONG).show();
                            hideProgressBar();
                        }
                    });
            request.setShouldCache(false);
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
            MyVolley.getInstance(this).addToRequestQueue(request);
        }
    }

    /**
     * Builds a one-button dialog naming available_date; clicks other than the positive button are
     * dismissed explicitly here.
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
        ConfirmDialog.show(confirmDialog, PurchasePassActivity.this);
    }

    /**
     * Checks that a promo code was entered and ticket types are loaded, then sends the code with
     * current_price and the selected ticket id; a positive reply is handled as choice 1.
     */
    private void getPromoValue() {
        showProgressBarWithoutHide();
        String promo_value = promoCode.getText().toString().trim();
        if (promo_value.isEmpty()) {
            til_promoCode.setError("Enter Promo Code");
            hideProgressBar();
        } else {
            til_promoCode.setErrorEnabled(false);
            if (ticketTypeAdapter == null || ticketTypeAdapter.getCount() == 0) {
                hideProgressBar();
                Snackbar.make(pickupPoint, "Unable to find ticket type", Snackbar.LENGTH_LONG).show();
            } else {
                GetCodeValueRequest getCodeValueRequest = new GetCodeValueRequest();
                getCodeValueRequest.setInterface("RestAPI");
                getCodeValueRequest.setMethod("getpromovalue");
                CodesParams params = new CodesParams();
                params.setUserName(customer_id);
                // current_price is the undiscounted availability price, so each code is valued
                // against the base fare and not against the running total.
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
    }

    /**
     * Shared by the referee ("getrefereevalue", choice 2) and referrer ("getreferalvalue", choice
     * 3) buttons; code is carried through so the referrer case can record which code was accepted.
     */
    private void getRefereeValue(final String code, final String method, final int appliedTo) {
        showProgressBarWithoutHide();

        if (ticketTypeAdapter == null || ticketTypeAdapter.getCount() == 0) {
            hideProgressBar();
            Snackbar.make(pickupPoint, "Unable to find ticket type", Snackbar.LENGTH_LONG).show();
        } else {
            GetCodeValueRequest getCodeValueRequest = new GetCodeValueRequest();
            getCodeValueRequest.setInterface("RestAPI");
            getCodeValueRequest.setMethod(method);
            CodesParams params = new CodesParams();
            params.setUserName(customer_id);
            params.setCurrentPrice(current_price);
            params.setTicketId(ticketTypeAdapter.getItem(ticketType.getSelectedItemPosition()).getValue());
            params.setReferralCode(code);
            getCodeValueRequest.setParameters(params);
            Gson gson = new Gson();
            String jsonData = gson.toJson(getCodeValueRequest, GetCodeValueRequest.class);
            Log.i(TAG, "Method: " + method + "\nRequest: \n" + jsonData);
            applyCodeRequest(jsonData, appliedTo, code);
        }
    }

    /**
     * Posts a code request and treats a positive numeric value as the discount: it is subtracted
     * from total_amount, the total is redrawn and disableBtn locks that code type.
     */
    private void applyCodeRequest(String jsonData, final int appliedTo, final String code) {
        GsonRequest<RegistrationResponse> request = new GsonRequest<>(Request.Method.POST,
                Constants.SERVER_URL + "/api/webAPI.ashx",
                jsonData,
                RegistrationResponse.class,
                null,
                new Response.Listener<RegistrationResponse>() {
                    @Override
                    public void onResponse(RegistrationResponse response) {
                        Log.i(TAG, "applyCodeRequest Response : " + response.getSuccessful());
                        Log.i(TAG, "applyCodeRequest value:" + response.getValue());
                        hideProgressBar();
                        // A null or empty value becomes 0 and falls to the "Invalid Code" branch;
                        // non-numeric text throws from parseDouble inside this listener.
                        Double value = convrtStrToDouble(response.getValue());
                        if (PurchasePassActivity.this != null) {
                            if (value > 0) {
                                // Any accepted code sets this flag, which is what lets doPayment
                                // issue the ticket.
                                isPromoCodeApplied = true;
                                Toast.makeText(PurchasePassActivity.this, "Code applied successfully.", Toast.LENGTH_SHORT).show();
                                // Discounts add up: with a total of 250, a promo worth 50 and then
                                // a referrer worth 30 leave 170. Nothing stops the total from
                                // going below zero.
                                total_amount = total_amount - value;
                                Log.e(TAG, "total_amount after: " + appliedTo + " is ->" + String.valueOf(total_amount));
                                updateTotal();
                                disableBtn(appliedTo, code);
                            } else {
                                Snackbar.make(pickupPoint, "Invalid Code!!", Snackbar.LENGTH_SHORT).show();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        Log.e(TAG, "getDropPoints Response:" + error.getMessage());
                        String errorMsg = VolleyErrorHelper.getMessage(error, PurchasePassActivity.this);
                        Log.i(TAG, "Response:" + errorMsg);
                        Snackbar.make(pickupPoint, errorMsg, Snackbar.LENGTH_LONG).show();
                        hideProgressBar();
                    }
                });
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        MyVolley.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Returns 0 for null or empty text; any other text is parsed with Double.parseDouble, which
     * throws NumberFormatException if it is not a number.
     */
    private Double convrtStrToDouble(String doubleText) {
        Double value = 0d;
        if (doubleText != null && !doubleText.isEmpty()) {
            value = Double.parseDouble(doubleText);
        }
        return value;
    }

    /**
     * Redraws the total with the shared double format resource; the same text is later sent as the
     * final rate.
     */
    private void updateTotal() {
        totalAmount.setText(String.format(getString(R.string.text_field_double), total_amount));
    }

    /**
     * Choice 1 disables the promo button and choice 2 the referee button; selection listeners
     * re-enable only the promo button. Choice 3 adds the code to the list and redraws it.
     */
    private void disableBtn(final int appliedTo, String referrerCode) {
        switch (appliedTo) {
            case 1:
                btnApplyPromoCode.setEnabled(false);
                break;
            case 2:
                btnApplyRefreeCode.setEnabled(false);
                break;
            case 3:
                appliedReferrerCodes.add(referrerCode);
                showAppliedCode();
                break;
        }
    }

    /**
     * Rebuilds the field from appliedReferrerCodes, one code per line, so it always matches the
     * list order.
     */
    private void showAppliedCode() {
        appliedCodes.getText().clear();
        for (String code : appliedReferrerCodes) {
            if (appliedCodes.getText().toString().isEmpty())
                appliedCodes.setText(code);
            else
                appliedCodes.setText(appliedCodes.getText().toString() + "\n" + code);
        }
        Log.i(TAG, "appliedCodes: " + appliedCodes);
    }

    /**
     * Checks that all five lists are loaded, builds the issue request from the current selections
     * and totals, stores it under a new reference number, and issues it directly only when
     * availability was checked and a code was applied.
     */
    private void doPayment() {
        if (pickUpPointAdapter == null || pickUpPointAdapter.getCount() == 0) {
            hideProgressBar();
            Snackbar.make(pickupPoint, "Unable to find pickup point", Snackbar.LENGTH_LONG).show();
        } else if (dropPointAdapter == null || dropPointAdapter.getCount() == 0) {
            hideProgressBar();
            Snackbar.make(pickupPoint, "Unable to find dropoff point", Snackbar.LENGTH_LONG).show();
        } else if (pickUpTimeAdapter == null || pickUpTimeAdapter.getCount() == 0) {
            hideProgressBar();
            Snackbar.make(pickupPoint, "Unable to find pickup time", Snackbar.LENGTH_LONG).show();
        } else if (dropTimeAdapter == null || dropTimeAdapter.getCount() == 0) {
            hideProgressBar();
            Snackbar.make(pickupPoint, "Unable to find drop time", Snackbar.LENGTH_LONG).show();
        } else if (ticketTypeAdapter == null || ticketTypeAdapter.getCount() == 0) {
            hideProgressBar();
            Snackbar.make(pickupPoint, "Unable to find ticket type", Snackbar.LENGTH_LONG).show();
        } else {
            IssueTicketRequest issueTicketRequest = new IssueTicketRequest();
            issueTicketRequest.setInterface("RestAPI");
            issueTicketRequest.setMethod("issueTicket");
            IssueTicketParams params = new IssueTicketParams();
            params.setUsername(customer_id);
            params.setPointStart(pickUpPointAdapter.getItem(pickupPoint.getSelectedItemPosition()).getValue());
            params.setPointEnd(dropPointAdapter.getItem(dropPoint.getSelectedItemPosition()).getValue());
            params.setStartTime(pickUpTimeAdapter.getItem(pickupTime.getSelectedItemPosition()).getValue());
            params.setEndTime(dropTimeAdapter.getItem(dropTime.getSelectedItemPosition()).getValue());
            params.setTicketMasterId(ticketTypeAdapter.getItem(ticketType.getSelectedItemPosition()).getValue());
            // The initiated date uses the device's current date in the default locale, while the
            // validity start uses strTripDate.
            params.setInitiatedTime(new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).format(new Date()));
            params.setValidityStart(strTripDate);
            params.setDiscountCode(promoCode.getText().toString());
            params.setReferCode(refereeCode.getText().toString());
            // With a code applied, the request is marked paid with an empty transaction number, so
            // the server can issue it without a gateway transaction.
            if (isPromoCodeApplied) {
                params.setTransactionNo("");
                params.setStatus("Ok");
            }
            // Comma-separated list of applied referrer codes
            String referrer = "";
            if (appliedReferrerCodes != null && appliedReferrerCodes.size() > 0) {
                for (String code : appliedReferrerCodes) {
                    referrer += code + ",";
                }
                Log.e(TAG, "Before referrer:" + referrer);
                // Drops the trailing comma: codes A and B first build "A,B," and end as "A,B".
                // With no codes the string stays empty.
                referrer = referrer.substring(0, referrer.length() - 1);
            }
            Log.e(TAG, "After referrer:" + referrer);
            params.setReferrerCode(referrer);
            // The final rate is the displayed total text, already formatted, not total_amount
            // itself.
            params.setFinalRate(totalAmount.getText().toString());
            issueTicketRequest.setParameters(params);
            Gson gson = new Gson();
            String jsonData = gson.toJson(issueTicketRequest, IssueTicketRequest.class);

            // Store the request so it can be issued once the payment gateway returns this reference number
            String ref_no = String.valueOf(System.currentTimeMillis());
            // The record is written before the checks below, so a blocked attempt still leaves a
            // stored request; a successful issue deletes it by this key.
            paymentJsonDAO.addJson(ref_no, jsonData);

            // Without an applied code, no ticket is issued and only the gateway message is shown.
            if (!isAvailabilityChecked) {
                Constants.showMessageDialog(PurchasePassActivity.this, "Kindly check Seat Availability first.");
            } else if (!isPromoCodeApplied) {
                Constants.showMessageDialog(PurchasePassActivity.this, "Payment gateway unavailable, please use Promo Code for purchase.");
            } else {
                issueTicketRequest(jsonData, ref_no);
            }
        }
    }

    /**
     * Loads the payment SDK's shared PaymentRequest with the amount, billing details from the
     * session and constants, then starts EBSPayment with the same reference number doPayment
     * stored, so the result can find the saved request.
     */
    private void callEbsKit(String ref_no) {
        // The amount uses the same format resource as the on-screen total, so the charged text
        // matches what the user sees.
        PaymentRequest.getInstance().setTransactionAmount(String.format(getString(R.string.text_field_double), total_amount));
        PaymentRequest.getInstance().setAccountId(Constants.PAYMENT_ACC_ID);
        PaymentRequest.getInstance().setSecureKey(Constants.PAYMENT_SECRET_KEY);
        PaymentRequest.getInstance().setReferenceNo(ref_no);
        PaymentRequest.getInstance().setBillingEmail(customer_id);
        PaymentRequest.getInstance().setFailureid("1");
        PaymentRequest.getInstance().setCurrency("INR");
        PaymentRequest.getInstance().setTransactionDescription(getResources().getString(R.string.action_purchase_pass));
        PaymentRequest.getInstance().setBillingName(SessionManager.getInstance().getUserName());
        PaymentRequest.getInstance().setBillingAddress(SessionManager.getInstance().getAddress());
        PaymentRequest.getInstance().setBillingCity(Constants.PAYMENT_BILL_CITY);
        PaymentRequest.getInstance().setBillingPostalCode(SessionManager.getInstance().getPincode());
        PaymentRequest.getInstance().setBillingState(Constants.PAYMENT_BILL_STATE);
        PaymentRequest.getInstance().setBillingCountry(Constants.PAYMENT_BILL_COUNTRY);
        PaymentRequest.getInstance().setBillingPhone(SessionManager.getInstance().getContactNo());
        PaymentRequest.getInstance().setLogEnabled("1");
        // Passes the ENV_TEST mode, the SHA-512 encryption setting and HOST_NAME as configured;
        // the result is expected back through the "payment_id" extra that onCreate reads.
        EBSPayment.getInstance().init(PurchasePassActivity.this, Constants.PAYMENT_ACC_ID, Constants.PAYMENT_SECRET_KEY, Config.Mode.ENV_TEST, Config.Encryption.ALGORITHM_SHA512, HOST_NAME);
    }

    /**
     * Reads the shared PaymentRequest on each resume and shows a toast when its payment id is not
     * the empty string.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!(PaymentRequest.getInstance().getPaymentId()).equals("")) {
            Toast.makeText(this, "Your Payment Id :" + PaymentRequest.getInstance().getPaymentId(), Toast.LENGTH_SHORT).show();
        }

        Log.e("Payment Response", PaymentRequest.getInstance().getPaymentResponse());

    }

    /**
     * Posts the serialized issue request; a ticket number other than "-1" clears the stored record
     * for MerchantRefNo and shows the success dialog, while "-1" shows the server's display text
     * instead.
     */
    private void issueTicketRequest(String jsonData, final String MerchantRefNo) {
        showProgressBarWithoutHide();
        Log.i(TAG, "method: issueTicket\nnewJson: \n" + jsonData);

        GsonRequest<AvailableTicketResponse> request = new GsonRequest<>(Request.Method.POST,
                Constants.SERVER_URL + "/api/webAPI.ashx",
                jsonData,
                AvailableTicketResponse.class,
                null,
                new Response.Listener<AvailableTicketResponse>() {
                    @Override
                    public void onResponse(AvailableTicketResponse response) {
                        Log.i(TAG, "issueTicketRequest Response : " + response.getValue());
                        Log.i(TAG, "issueTicketRequest Response Ticket code : " + response.getValue().getValue());
                        hideProgressBar();
                        String ticket_no = response.getValue().getValue();
                        Log.i(TAG, "Ticket -> " + ticket_no);
                        // The stored record is kept on failure or network error, so the same
                        // reference number can still be looked up again.
                        if (!"-1".equals(ticket_no)) {
                            paymentJsonDAO.deleteJsonByRefNo(MerchantRefNo);
                            showSuccessAlert(ticket_no);
                        } else {
                            Snackbar.make(pickupPoint, response.getValue().getDisplay(), Snackbar.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        Log.e(TAG, "issueTicketRequest Response:" + error.getMessage());
                        String errorMsg = VolleyErrorHelper.getMessage(error, PurchasePassActivity.this);
                        Log.i(TAG, "Response:" + errorMsg);
                        Snackbar.make(pickupPoint, errorMsg, Snackbar.LENGTH_LONG).show();
                        hideProgressBar();
                    }
                });
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        MyVolley.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Shows the issued ticket number; the positive button closes the whole activity, and any other
     * button only closes the dialog.
     */
    private void showSuccessAlert(String ticket_no) {
        ConfirmDialog confirmDialog = ConfirmDialog.newInstance("Pass Purchased!!", "You have successfully purchased ticket and your ticket is #" + ticket_no, "Ok", "");
        confirmDialog.setOnClickListener(new OnDialogClickListener() {
            @Override
            public void onDialogClick(DialogInterface dialog, int which, Object data) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    finish();
                } else {
                    dialog.dismiss();
                }
            }

        });

        ConfirmDialog.show(confirmDialog, PurchasePassActivity.this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main_menu, menu);
        return true;
    }

    /**
     * Hides the SOS item on this screen whenever the menu is prepared; returning false for a null
     * menu keeps it from being shown.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean result = false;
        if (menu != null) {
            menu.findItem(R.id.sos).setVisible(false);
            result = true;
        }
        return result;
    }

    /**
     * The SOS id sends a help request; every other item, including the toolbar's home button, goes
     * to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.sos:
                callSOS();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Sends the session user id to the "sos" method and confirms with a Snackbar; the response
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
        String jsonData = gson.toJson(sosRequest, SosRequest.class);
        Log.i(TAG, "Method: sos\nRequest: \n" + jsonData);

        GsonRequest<RegistrationResponse> request = new GsonRequest<>(Request.Method.POST,
                Constants.SERVER_URL + "/api/webAPI.ashx",
                jsonData,
                RegistrationResponse.class,
                null,
                new Response.Listener<RegistrationResponse>() {
                    @Override
                    public void onResponse(RegistrationResponse response) {
                        Log.i(TAG, "sosRequest Response : " + response.getSuccessful());
                        Log.i(TAG, "sosRequest Response value:" + response.getValue());
                        hideProgressBar();
                        if (PurchasePassActivity.this != null) {
                            Snackbar.make(pickupPoint, "Your SOS request has been submitted successfully", Snackbar.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        Log.e(TAG, "sosRequest Response:" + error.getMessage());
                        String errorMsg = VolleyErrorHelper.getMessage(error, PurchasePassActivity.this);
                        Log.i(TAG, "Response:" + errorMsg);
                        if (PurchasePassActivity.this != null) {
                            Snackbar.make(pickupPoint, errorMsg, Snackbar.LENGTH_LONG).show();
                        }
                        hideProgressBar();
                    }
                });
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        MyVolley.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Dismisses the one shared dialog, so whichever of several overlapping requests finishes first
     * hides progress for all of them.
     */
    private void hideProgressBar() {
        if (progress != null) {
            progress.dismiss();
        }
    }

    /**
     * Reuses one non-cancelable spinner dialog for the activity's lifetime: it is created on first
     * use and only shown again later if it is hidden.
     */
    private void showProgressBarWithoutHide() {
        if (progress == null) {
            progress = new ProgressDialog(this);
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
