/*
 * Shows the signed-in user's passes, lets the user pick one, and checks it with the server before
 * showing the pass details and an animated indicator. In onViewCreated the session user name is
 * read and a Volley POST loads the ticket list into the ticket spinner. Each selection copies that
 * ticket's codes into fields, fills the labels and sets isPassValid by comparing today with the
 * ticket's validity window. The view-pass button, when isPassValid is true, shows a blocking
 * progress dialog and runs the ValidateBeacons request on an AsyncTask, whose reply is parsed on
 * the main thread to show a status line, a notification and, on acceptance, the details and
 * animation. Every request wraps its data in an envelope with interface RestAPI, a method name and
 * parameters, posts it to the server's webAPI.ashx endpoint and shares one ProgressDialog field.
 */
package com.mellatix.shuttleservice.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.mellatix.shuttleservice.R;
import com.mellatix.shuttleservice.core.constants.Constants;
import com.mellatix.shuttleservice.core.pojo.AvailableTicketResponse;
import com.mellatix.shuttleservice.core.pojo.GetTicketByUserRequest;
import com.mellatix.shuttleservice.core.pojo.GetTicketDetailsResponse;
import com.mellatix.shuttleservice.core.pojo.GetTicketDisplayResponse;
import com.mellatix.shuttleservice.core.pojo.RenewAvailableTicketParams;
import com.mellatix.shuttleservice.core.pojo.RenewAvailableTicketRequest;
import com.mellatix.shuttleservice.core.pojo.ResponseSample;
import com.mellatix.shuttleservice.core.pojo.TicketDetailsParams;
import com.mellatix.shuttleservice.core.pojo.TicketDetailsRequest;
import com.mellatix.shuttleservice.core.pojo.UserParams;
import com.mellatix.shuttleservice.core.pojo.UserTicketObj;
import com.mellatix.shuttleservice.core.pojo.UserTickets;
import com.mellatix.shuttleservice.core.session.SessionManager;
import com.mellatix.shuttleservice.core.utils.GPSTracker;
import com.mellatix.shuttleservice.ui.adapter.PickPointAdapter;
import com.mellatix.shuttleservice.ui.utils.FragmentProvider;
import com.talrono.library.core.volley.GsonRequest;
import com.talrono.library.core.volley.MyVolley;
import com.talrono.library.core.volley.VolleyErrorHelper;
import com.talrono.library.ui.dialog.ConfirmDialog;
import com.talrono.library.ui.dialog.OnDialogClickListener;
import com.ufobeaconsdk.callback.OnFailureListener;
import com.ufobeaconsdk.callback.OnScanSuccessListener;
import com.ufobeaconsdk.main.UFOBeaconManager;
import com.ufobeaconsdk.main.UFODevice;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also serves as the FragmentProvider, whose createFragment here returns null, and as the click
 * listener for the reschedule buttons, which onClick tells apart by view id.
 */
public class ShowPassFragment extends BaseFragment implements FragmentProvider, View.OnClickListener {

    /**
     * Log tag for the Volley request and response logging below.
     */
    private final String TAG = ShowPassFragment.class.getSimpleName();

    private TextView noOfSeats;
    private TextView pickupPoint;
    private TextView dropPoint;
    private TextView customerId;
    private TextView validity;

    /**
     * Ticket code of the current spinner selection, sent as ticketcode by the validate and
     * check-in requests. It stays empty until onItemSelected sets it.
     */
    String selTicketCode = "";
    /**
     * Trip id of the selected ticket, set together with selTicketCode in onItemSelected.
     */
    String selTicketTripID;
    private Double current_price = 0.0;
    /**
     * Session user name, set in onViewCreated before getAllTickets runs so that the ticket request
     * carries it.
     */
    private String customer_id;
    /**
     * One dialog shared by every request path. It is created on first use by
     * showProgressBarWithoutHide and then reused, and it stays null until then.
     */
    private ProgressDialog progress;
    private Spinner tripType;
    private Spinner busTiming;
    private Spinner currentTicket;
    /**
     * Both adapters stay null until feedAdapter builds them. checkAndApplyReschedule checks each
     * one for null and for a count of zero before reading a selection.
     */
    private PickPointAdapter currentTicketAdapter;
    private PickPointAdapter busTimeAdapter;
    /**
     * Transaction id of the selected ticket as a string, set at the end of onItemSelected.
     */
    private String selected_ticket = null;
    /**
     * Replaced by the server list in getAllTickets. The spinner rows are built from this list in
     * the same order, so a spinner position is also an index into this list, which onItemSelected
     * relies on.
     */
    private ArrayList<UserTicketObj> userAllTicketList = new ArrayList<UserTicketObj>();


    /**
     * Hosts the frame animation from displayAnimatedGif. It is hidden whenever a new selection is
     * made or a new validation starts.
     */
    ImageView ivValiditiIndicator;

    private TextView tvTripID;
    private TextView tvCurrentDate;
    /**
     * Container of the pass details. It is shown only after the server accepts the pass, and
     * hidden again on each new selection or button press.
     */
    LinearLayout llPassDetails;
    Button btnViewPass;

    GPSTracker gps;

    //Beacon
    UFODevice main_ufoDevice;
    private BluetoothAdapter bluetoothadapter;
    /**
     * Created in initializeBeacon. Its scan callbacks write the last device seen into
     * main_ufoDevice and Constants.beaconID.
     */
    UFOBeaconManager ufoBeaconManager;

    public ShowPassFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Clears the shared Constants.beaconID so that a value left by an earlier scan does not
        // carry into this screen.
        super.onCreate(savedInstanceState);
        Constants.beaconID = "";
        setToolbarTitle(R.string.action_show_pass);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and binds every view field. The view-pass listener set below is
        // where validation starts from this screen.
        View view = inflater.inflate(R.layout.fragment_show_pass, container, false);
        noOfSeats = (TextView) view.findViewById(R.id.noOfSeats);
        busTiming = (Spinner) view.findViewById(R.id.busTiming);
        tripType = (Spinner) view.findViewById(R.id.tripType);
        validity = (TextView) view.findViewById(R.id.validity);
        dropPoint = (TextView) view.findViewById(R.id.dropPoint);
        pickupPoint = (TextView) view.findViewById(R.id.pickupPoint);

        currentTicket = (Spinner) view.findViewById(R.id.currentTicket);
        customerId = (TextView) view.findViewById(R.id.customerId);
        ivValiditiIndicator= (ImageView) view.findViewById(R.id.ivValiditiIndicator);


        tvTripID = (TextView) view.findViewById(R.id.tvTripID);
        tvCurrentDate= (TextView) view.findViewById(R.id.tvCurrentDate);
        llPassDetails= (LinearLayout) view.findViewById(R.id.llPassDetails);
        btnViewPass = (Button) view.findViewById(R.id.btnViewPass);

        tvStatus = (TextView) view.findViewById(R.id.tvStatus);

        // getDefaultAdapter returns null on a device without Bluetooth.
        bluetoothadapter = BluetoothAdapter.getDefaultAdapter();
        btnViewPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the status line, the details and the indicator from any earlier attempt,
                // so that only the outcome of this attempt is shown.
                tvStatus.setVisibility(View.GONE);
                llPassDetails.setVisibility(View.GONE);
                ivValiditiIndicator.setVisibility(View.GONE);

                // isPassValid is true only if the most recent selection passed the date check in
                // onItemSelected. Otherwise the server is not contacted at all.
                if(isPassValid) {
                    validateUserAndBeacon();
                }
                else {
                    Constants.showMessageDialog(getActivity(), "This ticket is not valid for the current trip.");
                }
            }
        });

        // Clears beaconID again here because onCreateView can run more than once for the same
        // fragment instance, for example when it returns from the back stack, without onCreate
        // running again.
        Constants.beaconID = "";



        return view;
    }


    /**
     * Shows "Status: " followed by the message part of the ValidateBeacons reply.
     */
    TextView tvStatus;
    /**
     * Builds a dialog that cannot be cancelled and offers to open the system location settings
     * screen. Cancel only closes the dialog, and nothing checks the location setting again
     * afterwards.
     */
    private void showGPSDisabledAlertToUser(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage("GPS is disabled in your device. Would you like to enable it?")
                .setCancelable(false)
                .setPositiveButton("Enable GPS",
                        new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int id){
                                Intent callGPSSettingIntent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                // Opens the settings activity from the fragment. The user comes
                                // back to this screen with the back button.
                                startActivity(callGPSSettingIntent);
                            }
                        });
        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int id){
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * startcode and endcode are the text codes shown in tvTripID. startSno and endSno are the
     * numeric serials that the geolocation request sends and then matches against each entry's
     * display field. All four are copied from the selected ticket.
     */
    String startcode="";
    String endcode="";
    int startSno=0;
    int endSno=0;
    /**
     * Field of this fragment. callCheckInCheckOut declares its own local variable with the same
     * name, and that local reads the stored session value instead of this field.
     */
    String sessionTripType="";

    /**
     * Fetches the coordinates of the selected ticket's start and end stops through method
     * getgeolocation on a background thread. Back on the main thread it stores them in startLat,
     * startLng, endLat and endLng and then chains into callValidateUserWS.
     */
    private void asyncGetTripLatLng()
    {

        // A one-element array lets the anonymous classes write a result, because captured local
        // variables must be effectively final. doInBackground can return the array's value before
        // the posted Runnable has filled it, and onPostExecute ignores the value either way.
        final String[] result = {""};
        new AsyncTask<Void, Void, String>()
        {

            public UrlEncodedFormEntity entity;

            @Override
            protected String doInBackground(Void... params)
            {
                StringEntity se = null;
                JSONObject loadedData = new JSONObject();
                JSONObject loadedDataValue = new JSONObject();
                try
                {



                    // The numeric serials are sent under the keys startcode and endcode, not the
                    // text codes held in the fields of the same names.
                    loadedDataValue.put("startcode", startSno);
                    loadedDataValue.put("endcode", endSno);
                    loadedData.put("parameters", loadedDataValue);
                    loadedData.put("interface", "RestAPI");
                    loadedData.put("method", "getgeolocation");
                    se = new StringEntity(loadedData.toString());


                }
                catch(Exception ex)
                {
                    ex.getMessage();
                }

                // Runs synchronously on the worker thread and returns the response body as a
                // string. An empty string is treated as no reply.
                final String WS_Result = Constants.CallRestfullWS_POST(Constants.SERVER_URL + "/api/webAPI.ashx", "", se);

                if (WS_Result.equals(""))
                {

                    hideProgressBar();
                }
                else
                {
                    // View updates and dialogs must run on the main thread, so the parsing is
                    // posted to the main looper instead of running in doInBackground.
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (!isAdded())
                                return; // the screen was left
                            try {
                                JSONObject jsonData = new JSONObject(WS_Result);

                                if (jsonData.length() > 0) {
                                    // Value holds a JSON array encoded as a string, so it is
                                    // parsed a second time below.
                                    result[0] = jsonData.getString("Value");
                                    if (!result[0].equals("")) {

                                        JSONArray jsonArray = new JSONArray(result[0]);
                                        String rpid="";
                                        // Each entry's display field is compared with the serials
                                        // as text. Its value field is read as latitude and misc1
                                        // as longitude. For example, with startSno 4 an entry
                                        // whose display is "4" fills startLat and startLng. If
                                        // both serials are equal, only the start branch matches. A
                                        // serial that no entry matches leaves its coordinates at
                                        // their earlier values, which start at 0.
                                        for(int i=0;i<jsonArray.length();i++)
                                        {

                                            JSONObject explrObject = jsonArray.getJSONObject(i);
                                            rpid=explrObject.getString("display");
                                            if(rpid.equals(String.valueOf(startSno))) {
                                                startLat = Double.parseDouble(explrObject.getString("value"));
                                                startLng = Double.parseDouble(explrObject.getString("misc1"));
                                            }
                                            else if(rpid.equals(String.valueOf(endSno)))
                                            {
                                                endLat = Double.parseDouble(explrObject.getString("value"));
                                                endLng = Double.parseDouble(explrObject.getString("misc1"));
                                            }
                                        }

                                        hideProgressBar();
                                        Constants.showMessageDialog(getActivity(), "Wrong cab.");


                                        float[] startPointDistance = new float[1];
                                        // distanceBetween writes the distance in metres into
                                        // element 0 of the array it is given.
                                        Location.distanceBetween(currLat, currLng, startLat,  startLng, startPointDistance);
                                        float startDist =startPointDistance[0];



                                            float[] endPointDistance = new float[1];
                                            Location.distanceBetween(currLat, currLng, endLat, endLng, endPointDistance);
                                            float endDist =endPointDistance[0];



                                        // Continues into the validate request once the coordinate
                                        // list has been read.
                                        callValidateUserWS();
                                    }
                                    else {
                                        hideProgressBar();
                                    }
                                }

                            }
                            catch(Exception ex)
                            {
                                hideProgressBar();
                            }
                        }
                    });
                }

                return result[0];
            }

            @Override
            protected void onPostExecute(final String msg) {
            }

        }.execute(null, null, null);

    }


    /**
     * Shows the blocking progress dialog and starts the validate request. The dialog is dismissed
     * later by the result handling in callValidateUserWS.
     */
    private void validateUserAndBeacon()
    {
        try {
            showProgressBarWithoutHide();

            callValidateUserWS();

        }
        catch(Exception ex)
        {

        }
    }

    /**
     * Coordinates in degrees. asyncGetTripLatLng fills the start and end pairs from the server
     * reply.
     */
    double startLat=0;
    double startLng=0;
    double endLat=0;
    double endLng=0;
    double currLat=0;
    double currLng=0;

    /**
     * Posts ValidateBeacons with the session user name, selTicketCode and an empty beacon id. The
     * reply is interpreted on the main thread: a flag decides whether the pass is accepted, and
     * the message is shown in tvStatus and in a notification.
     */
    private void callValidateUserWS()
    {
        final String[] result = {""};
        new AsyncTask<Void, Void, String>()
        {

            public UrlEncodedFormEntity entity;

            @Override
            protected String doInBackground(Void... params)
            {
                StringEntity se = null;
                JSONObject loadedData = new JSONObject();
                JSONObject loadedDataValue = new JSONObject();

                try
                {
                    // selTicketCode holds whatever the spinner selection last set before the
                    // button was pressed. The request is built on the worker thread, so a
                    // selection change during the request does not alter the payload once it has
                    // been built.
                    loadedDataValue.put("username", SessionManager.getInstance().getUserName());
                    loadedDataValue.put("ticketcode", selTicketCode);
                    loadedDataValue.put("beaconid", "");

                    loadedData.put("parameters", loadedDataValue);
                    loadedData.put("interface", "RestAPI");
                    loadedData.put("method", "ValidateBeacons");
                    se = new StringEntity(loadedData.toString());
                }
                catch(Exception ex)
                {
                    ex.getMessage();
                }

                final String WS_Result = Constants.CallRestfullWS_POST(Constants.SERVER_URL + "/api/webAPI.ashx", "", se);

                // No reply at all: the progress dialog is dismissed, and the error dialog is shown
                // only while the fragment is still attached.
                if (WS_Result.equals(""))
                {
                    hideProgressBar();
                    if (isAdded())
                        Constants.showMessageDialog(getActivity(), "Unable to connect to server.");
                }
                else
                {
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Checked before any view is touched, because the reply can arrive
                            // after the user has left the screen.
                            if (!isAdded())
                                return; // the screen was left
                            try {
                                // A reply that is not JSON throws here and is reported through the
                                // catch below as a connection failure.
                                JSONObject jsonData = new JSONObject(WS_Result);

                                if (jsonData.length() > 0)
                                {
                                    // Value is expected in the form flag|message. For example,
                                    // "1|OK" gives arrValue[0] "1" and arrValue[1] "OK". A Value
                                    // with no pipe makes arrValue[1] throw an index exception,
                                    // which the catch below reports as a connection failure.
                                    String[] arrValue = jsonData.getString("Value").split("\\|");

                                    tvStatus.setVisibility(View.VISIBLE);
                                    tvStatus.setText("Status: " + arrValue[1]);
                                    // A flag of "0" marks rejection: the message appears as a
                                    // dialog and as a notification, and the details stay hidden.
                                    // Any other flag counts as accepted.
                                    if(arrValue[0].equals("0"))
                                    {
                                        hideProgressBar();
                                        Constants.showMessageDialog(getActivity(), arrValue[1]);
                                        showNotification(arrValue[1]);
                                    }
                                    else
                                    {
                                        // On acceptance the notification is posted, then the
                                        // details and indicator are shown and the animation
                                        // starts. The progress dialog is dismissed last.
                                        showNotification(arrValue[1]);
                                        llPassDetails.setVisibility(View.VISIBLE);
                                        ivValiditiIndicator.setVisibility(View.VISIBLE);
                                        displayAnimatedGif();
                                        hideProgressBar();
                                    }

                                }

                            }
                            catch(Exception ex)
                            {
                                hideProgressBar();
                                Constants.showMessageDialog(getActivity(), "Unable to connect to server.");
                            }
                        }
                    });
                }



                return result[0];
            }

            @Override
            protected void onPostExecute(final String msg) {
            }

        }.execute(null, null, null);

    }


    /**
     * Posts checkincheckoutbecon with the session user, the selected ticket code and the given
     * trip id, status and date_. On a successful reply it stores a CheckIn or CheckOut marker
     * stamped with date_ in the session, under a pickup or drop key chosen by the stored trip
     * type, and then shows the details and the animation.
     */
    private void callCheckInCheckOut(final String tripID, final String status, final String date_)
    {
        final String[] result = {""};
        new AsyncTask<Void, Void, String>()
        {

            public UrlEncodedFormEntity entity;

            @Override
            protected String doInBackground(Void... params)
            {
                StringEntity se = null;
                JSONObject loadedData = new JSONObject();
                JSONObject loadedDataValue = new JSONObject();
                try
                {
                    // Same envelope as the other RestAPI calls. Only the method name and these
                    // five parameters differ.
                    loadedDataValue.put("username", SessionManager.getInstance().getUserName());
                    loadedDataValue.put("ticketcode", selTicketCode);
                    loadedDataValue.put("tripid", tripID);
                    loadedDataValue.put("status", status);
                    loadedDataValue.put("date_", date_);

                    loadedData.put("parameters", loadedDataValue);
                    loadedData.put("interface", "RestAPI");
                    loadedData.put("method", "checkincheckoutbecon");
                    se = new StringEntity(loadedData.toString());
                }
                catch(Exception ex)
                {
                    ex.getMessage();
                }

                final String WS_Result = Constants.CallRestfullWS_POST(Constants.SERVER_URL + "/api/webAPI.ashx", "", se);

                if (WS_Result.equals(""))
                {
                    hideProgressBar();
                }
                else
                {
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try {
                                JSONObject jsonData = new JSONObject(WS_Result);
                                // Dismissed before the reply is inspected, so the dialog closes
                                // whatever the reply contains.
                                hideProgressBar();
                                if (jsonData.length() > 0) {
                                    result[0] = jsonData.getString("Successful");
                                    // Successful is compared with "false" ignoring case. Any other
                                    // string, including an empty one, counts as success.
                                    if (!result[0].equalsIgnoreCase("false")) {
                                        // A local variable that hides the field of the same name.
                                        // It reads the trip type from session storage, and the
                                        // field is not updated.
                                        String sessionTripType=Constants.getSession(getActivity(), "tripType");
                                        if (sessionTripType.equalsIgnoreCase("pickup"))
                                        {
                                            // The new marker depends on the previously stored
                                            // pickup marker. If the old marker contains CheckIn,
                                            // the new value is date_ followed by "_CheckIn";
                                            // otherwise it is date_ followed by "_CheckOut". For
                                            // example, with date_ "D" and a stored "X_CheckIn",
                                            // the new value is "D_CheckIn".
                                            if (Constants.getSession(getActivity(), "PickupCheckInCheckOutStatus").indexOf("CheckIn") > -1)
                                            {
                                                Constants.setSession(getActivity(), "PickupCheckInCheckOutStatus", date_+"_CheckIn");
                                            } else
                                            {
                                                Constants.setSession(getActivity(), "PickupCheckInCheckOutStatus", date_ + "_CheckOut");
                                            }
                                        }
                                        else if (sessionTripType.equalsIgnoreCase("drop"))
                                        {
                                            if (Constants.getSession(getActivity(), "PickupCheckInCheckOutStatus").indexOf("CheckIn") > -1)
                                            {
                                                // Drop trips store their marker under
                                                // DropCheckInCheckOutStatus, in the same date_ plus
                                                // suffix form.
                                                Constants.setSession(getActivity(), "DropCheckInCheckOutStatus", date_+"_CheckIn");
                                            } else
                                            {
                                                Constants.setSession(getActivity(), "DropCheckInCheckOutStatus", date_ + "_CheckOut");
                                            }
                                        }
                                        // Shown only on success. On a "false" reply the details
                                        // stay hidden from the button press.
                                        llPassDetails.setVisibility(View.VISIBLE);
                                        ivValiditiIndicator.setVisibility(View.VISIBLE);
                                        displayAnimatedGif();
                                    }

                                }

                            }
                            catch(Exception ex)
                            {
                                hideProgressBar();
                            }
                        }
                    });
                }

                return result[0];
            }

            @Override
            protected void onPostExecute(final String msg) {
            }

        }.execute(null, null, null);
    }



    /**
     * Geocodes an address, asking for up to 5 matches, and returns the first one as a LatLng. It
     * returns null when the geocoder returns null or throws, for example on an I/O failure. An
     * empty result list makes get(0) throw, which the catch also absorbs, leaving null.
     */
    public LatLng getLocationFromAddress(Context context,String strAddress)
    {

        Geocoder coder= new Geocoder(context);
        List<Address> address;
        LatLng latLng= null;

        try
        {
            address= coder.getFromLocationName(strAddress, 5);
            if(address==null)
            {
                latLng= null;
            }
            else
            {


                Address location=address.get(0);
                double lat= location.getLatitude();
                double lng= location.getLongitude();
                latLng= new LatLng(location.getLatitude(), location.getLongitude());
            }
        }
        catch(Exception ex)
        {
            ex.getMessage();
        }

        return latLng;
    }



    public boolean checkGPSPermission(Context context) {

        // Only fine location is checked. A grant of coarse location alone still makes this return
        // false.
        int result = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);

        if (result == PackageManager.PERMISSION_GRANTED) {

            return true;

        } else
        {

            return false;

        }
    }

    /**
     * Request code passed to requestPermissions. The permission result callback receives 1 for
     * this request.
     */
    public final int GPS_PERMISSION_REQUEST = 1;


    /**
     * Asks for fine location and camera in one dialog, and only on API 23 or later, where runtime
     * permissions exist. On older versions the grants are made at install time, so nothing is
     * requested.
     */
    private void requestGPSPermission(){



        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.CAMERA},
                        GPS_PERMISSION_REQUEST);
            }
        }
        catch(Exception ex)
        {

        }
    }


    /**
     * Starts a beacon scan. Each device found overwrites main_ufoDevice and Constants.beaconID on
     * the UI thread, and a scan failure clears beaconID. Because every callback overwrites it,
     * beaconID describes the most recent device reported.
     */
    private void initializeBeacon()
    {
        try {
            ufoBeaconManager = new UFOBeaconManager(getActivity());

            ufoBeaconManager.startScan(new OnScanSuccessListener() {
                                           @Override
                                           public void onSuccess(final UFODevice ufoDevice) {

                                               try
                                               {
                                                   // getActivity() returns null after the fragment
                                                   // detaches. The call then throws a
                                                   // NullPointerException, which the surrounding catch
                                                   // swallows, so late scan results are dropped.
                                                   getActivity().runOnUiThread(new Runnable() {
                                                       @Override
                                                       public void run() {

                                                           main_ufoDevice = ufoDevice;
                                                           Constants.beaconID = "";
                                                           // Eddystone devices are identified by their
                                                           // namespace, and all others by their proximity UUID.
                                                           // For example, namespace N with minor 2 and major 1
                                                           // gives "N|2|1".
                                                           if (ufoDevice.getDeviceType().name().equals("EDDYSTONE")) {
                                                               Constants.beaconID = ufoDevice.getEddystoneNameSpace() + "|" + ufoDevice.getMinor() + "|" + ufoDevice.getMajor();
                                                           } else {
                                                               Constants.beaconID = ufoDevice.getProximityUUID() + "|" + ufoDevice.getMinor() + "|" + ufoDevice.getMajor();
                                                           }
                                                       }
                                                   });
                                               }
                                               catch(Exception ex){}

                                           }
                                       }, new OnFailureListener()

                                       {
                                           @Override
                                           public void onFailure(final int errorCode, final String message) {

                                               try {
                                                   getActivity().runOnUiThread(new Runnable() {
                                                       @Override
                                                       public void run() {
                                                           // On a scan failure beaconID is reset to empty, so
                                                           // the reported failure replaces any earlier device
                                                           // value.
                                                           Constants.beaconID = "";
                                                       }
                                                   });
                                               }
                                               catch(Exception ex){}
                                           }

                                       }

            );
        }
        catch(Exception ex)
        {

        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // customer_id must be set before getAllTickets, which puts it into the request parameters.
        customer_id = SessionManager.getInstance().getUserName();
        customerId.setText(String.format(getString(R.string.customer_name), customer_id));

        // Spinner reports an initial selection once an adapter has been set. So after feedAdapter
        // runs, the first ticket is processed by the listener below without any tap.
        getAllTickets();
        currentTicket.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                // Every selection starts from an invalid, hidden state. isPassValid becomes true
                // again only if the date check below passes.
                isPassValid=false;
                llPassDetails.setVisibility(View.GONE);
                ivValiditiIndicator.setVisibility(View.GONE);

                // The adapter guard keeps an empty list from being indexed. The position then
                // indexes userAllTicketList directly.
                if (currentTicketAdapter != null && currentTicketAdapter.getCount() > 0) {

                        UserTicketObj selectedTicket = userAllTicketList.get(position);

                    if(selectedTicket!=null) {

                        startcode = selectedTicket.getStartcode();
                        endcode = selectedTicket.getEndcode();
                        startSno=selectedTicket.getStartSno();
                        endSno=selectedTicket.getEndSno();

                        selTicketCode = selectedTicket.getTicketcode();
                        selTicketTripID=selectedTicket.getTripid();
                        pickupPoint.setText((selectedTicket.getStartlocation() != null) ? selectedTicket.getStartlocation() : "");
                        dropPoint.setText((selectedTicket.getEndlocation() != null) ? selectedTicket.getEndlocation() : "");

                        // Each validity end is reformatted by validateDate. A bound that cannot be
                        // parsed shows as empty text on its side of the dash.
                        String validityString = validateDate(selectedTicket.getValidityStart()) + " - " + validateDate(selectedTicket.getValidityEnd());
                        validity.setText(validityString);

                        // Joins the two codes with " / " and drops an empty one. For example,
                        // start "A" with end "" shows "A", start "" with end "B" shows "B", and
                        // "A" with "B" shows "A / B".
                        String tripID="";
                        if(selectedTicket.getStartcode().equals("")) {
                            tripID = selectedTicket.getEndcode();
                        }
                        else if(selectedTicket.getEndcode().equals(""))
                        {
                            tripID = selectedTicket.getStartcode();
                        }
                        else
                        {
                            tripID = selectedTicket.getStartcode() + " / " + selectedTicket.getEndcode();
                        }

                        tvTripID.setText(tripID);
                        Calendar c = Calendar.getInstance();

                        int yy = c.get(Calendar.YEAR);
                        // Calendar.MONTH is zero-based, hence the +1 below. The day is zero-padded
                        // but the month is not, so day 5 with month index 2 prints "05/3/"
                        // followed by the year.
                        int mm = c.get(Calendar.MONTH);
                        int dd = c.get(Calendar.DAY_OF_MONTH);
                        tvCurrentDate.setText(String.format("%02d", dd) + "/" + (mm + 1) + "/" + yy);


                        // Same pattern as the server validity strings, using the default locale.
                        // The two validity bounds keep their time of day.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        try {


                            Date dateStart = format.parse(selectedTicket.getValidityStart());
                            Date dateEnd = format.parse(selectedTicket.getValidityEnd());
                            // Today is built at midnight so that it compares as a whole day. after
                            // and before are strict, so today equal to dateEnd still passes. For
                            // example, an end of midnight on the last day leaves that day valid.
                            Date dateCurr=format.parse(yy+"-"+(mm+1)+"-"+dd+"T00:00:00");

                            if(!(dateCurr.after(dateEnd) || dateCurr.before(dateStart))) {
                                isPassValid=true;
                            }
                            else
                            {
                                isPassValid=false;
                                ivValiditiIndicator.setVisibility(View.GONE);

                                // Picks the message by which bound failed. In both cases the
                                // details stay hidden and the button will refuse the pass.
                                if(dateCurr.after(dateEnd)) {
                                    Constants.showMessageDialog(getActivity(), "Selected pass has expired.");
                                    llPassDetails.setVisibility(View.GONE);

                                }
                                else if(dateCurr.before(dateStart))
                                {
                                    Constants.showMessageDialog(getActivity(), "Selected pass validity has not started.");
                                    llPassDetails.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception ex) {
                            ex.getMessage();
                        }

                        selected_ticket = selectedTicket.getTicketTransId().toString();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Gate for the view-pass button. It is reset to false on every selection and set to true only
     * when today falls inside the validity window.
     */
    boolean isPassValid=false;
    /**
     * Builds a looping animation of 19 frames at 50 ms each, about 950 ms per cycle, and sets it
     * as the indicator's background. Each resource is cast to BitmapDrawable. A resource of
     * another drawable type throws ClassCastException, which the catch absorbs, and then no
     * animation is set.
     */
    public void displayAnimatedGif() {

        try {
            AnimationDrawable anim = new AnimationDrawable();
            BitmapDrawable frame1 = (BitmapDrawable) getResources().getDrawable(R.drawable._1);
            anim.addFrame(frame1, 50);


            BitmapDrawable frame2 = (BitmapDrawable) getResources().getDrawable(R.drawable._2);
            anim.addFrame(frame2, 50);


            BitmapDrawable frame3 = (BitmapDrawable) getResources().getDrawable(R.drawable._3);
            anim.addFrame(frame3, 50);


            BitmapDrawable frame4 = (BitmapDrawable) getResources().getDrawable(R.drawable._4);
            anim.addFrame(frame4, 50);


            BitmapDrawable frame5 = (BitmapDrawable) getResources().getDrawable(R.drawable._5);
            anim.addFrame(frame5, 50);


            BitmapDrawable frame6 = (BitmapDrawable) getResources().getDrawable(R.drawable._6);
            anim.addFrame(frame6, 50);


            BitmapDrawable frame7 = (BitmapDrawable) getResources().getDrawable(R.drawable._7);
            anim.addFrame(frame7, 50);


            BitmapDrawable frame8 = (BitmapDrawable) getResources().getDrawable(R.drawable._8);
            anim.addFrame(frame8, 50);


            BitmapDrawable frame9 = (BitmapDrawable) getResources().getDrawable(R.drawable._9);
            anim.addFrame(frame9, 50);


            BitmapDrawable frame10 = (BitmapDrawable) getResources().getDrawable(R.drawable._10);
            anim.addFrame(frame10, 50);


            BitmapDrawable frame11 = (BitmapDrawable) getResources().getDrawable(R.drawable._11);
            anim.addFrame(frame11, 50);

            BitmapDrawable frame12 = (BitmapDrawable) getResources().getDrawable(R.drawable._12);
            anim.addFrame(frame12, 50);


            BitmapDrawable frame13 = (BitmapDrawable) getResources().getDrawable(R.drawable._13);
            anim.addFrame(frame13, 50);


            BitmapDrawable frame14 = (BitmapDrawable) getResources().getDrawable(R.drawable._14);
            anim.addFrame(frame14, 50);


            BitmapDrawable frame15 = (BitmapDrawable) getResources().getDrawable(R.drawable._15);
            anim.addFrame(frame15, 50);

            BitmapDrawable frame16 = (BitmapDrawable) getResources().getDrawable(R.drawable._16);
            anim.addFrame(frame16, 50);


            BitmapDrawable frame17 = (BitmapDrawable) getResources().getDrawable(R.drawable._17);
            anim.addFrame(frame17, 50);


            BitmapDrawable frame18 = (BitmapDrawable) getResources().getDrawable(R.drawable._18);
            anim.addFrame(frame18, 50);


            BitmapDrawable frame19 = (BitmapDrawable) getResources().getDrawable(R.drawable._19);
            anim.addFrame(frame19, 50);


            // Not one-shot, so the frames repeat until the view is hidden or replaced.
            anim.setOneShot(false);
            ivValiditiIndicator.setBackgroundDrawable(anim);

            // new Handler() binds to the looper of the calling thread. Both callers run inside
            // Runnables posted to the main looper. The start is deferred 100 ms, to a later pass
            // of the message loop after the drawable is attached to the view.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    anim.start();
                }
            }, 100);
        } catch (Exception ex) {

            ex.getMessage();
        }
    }

    @Override
    public BaseFragment createFragment(Bundle bundle) {
        // Returns null, so a FragmentProvider caller gets no new instance from this class.
        return null;
    }

    //UTIL METHODS AND OTHERS ARE STARTING FROM HERE ...

    private String validateDate(String responseDate) {
        // Reformats a server timestamp in the form yyyy-MM-dd'T'HH:mm:ss into the app's
        // ticket_validity_date_format. Null or unparseable input returns an empty string instead
        // of throwing.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        Date date = null;
        try {
            date = responseDate != null ? df.parse(responseDate) : null;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date == null)
            return "";
        SimpleDateFormat destination = new SimpleDateFormat(getString(R.string.ticket_validity_date_format), Locale.getDefault());
        return destination.format(date);


    }

    /**
     * Loads every ticket for the user through method GetAllReschedule and fills the ticket
     * spinner. The spinner's own listener then takes over through the initial selection.
     */
    private void getAllTickets() {

        showProgressBarWithoutHide();
        GetTicketByUserRequest getTicketByUserRequest = new GetTicketByUserRequest();
        getTicketByUserRequest.setInterface("RestAPI");
        getTicketByUserRequest.setMethod("GetAllReschedule");

        UserParams params = new UserParams();
        params.setUsername(customer_id);
        getTicketByUserRequest.setParameters(params);

        Gson gson = new Gson();
        String jsonData = gson.toJson(getTicketByUserRequest, GetTicketByUserRequest.class);
        Log.i(TAG, "Method: GetAllReschedule\nRequest: \n" + jsonData);

        GsonRequest<GetTicketDetailsResponse> request = new GsonRequest<>(Request.Method.POST, Constants.SERVER_URL + "/api/webAPI.ashx", jsonData, GetTicketDetailsResponse.class,
                null, new Response.Listener<GetTicketDetailsResponse>() {
            @Override
            public void onResponse(GetTicketDetailsResponse response) {

                Log.i(TAG, "getTicketByUserRequest list size:" + (response.getUserTicketList() != null ? response.getUserTicketList().size() : 0));


                //Hide Progress bar
                hideProgressBar();

                // A missing or empty list opens a dialog that cannot be cancelled. Its OK button
                // closes the hosting activity, and the spinner is left without an adapter.
                if(response.getUserTicketList() == null || response.getUserTicketList().size()==0)
                {

                    try
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("No active pass available.")
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        dialog.cancel();
                                        getActivity().finish();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                    catch(Exception ex)
                    {
                        ex.getMessage();
                    }
                }
                // Each spinner row shows the ticket code and carries the transaction id as its
                // value, in list order, which keeps positions aligned with userAllTicketList.
                ArrayList<ResponseSample> tempList = new ArrayList<>();
                if (response.getUserTicketList() != null && response.getUserTicketList().size() > 0) {
                    userAllTicketList = response.getUserTicketList();
                    ResponseSample value;
                    for (UserTicketObj userTickets : userAllTicketList) {
                        value = new ResponseSample();
                        value.setDisplay(userTickets.getTicketcode());
                        value.setValue(userTickets.getTicketTransId().toString());
                        tempList.add(value);
                    }
                    feedAdapter(1, tempList);

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "getTicketByUserRequest Response:" + error.getMessage());
                String errorMsg = VolleyErrorHelper.getMessage(error, getActivity());
                Log.i(TAG, "Response:" + errorMsg);
                Snackbar.make(pickupPoint, errorMsg, Snackbar.LENGTH_LONG).show();

                //Hide Progress Bar
                hideProgressBar();
            }
        });
        // Caching is off, and the retry policy gives a 60-second timeout with zero retries and a
        // backoff multiplier of 1.0, so a slow POST is not sent again. The same settings are
        // repeated for every Volley request here.
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        MyVolley.getInstance(getActivity()).addToRequestQueue(request);
    }

    /**
     * Posts getTicket for one ticket number. The success handler only dismisses the progress
     * dialog, and the response fields are not read.
     */
    private void getTicketDetails(String ticketno) {
        showProgressBarWithoutHide();
        TicketDetailsRequest getTicketDetailsRequest = new TicketDetailsRequest();
        getTicketDetailsRequest.setInterface("RestAPI");
        getTicketDetailsRequest.setMethod("getTicket");
        TicketDetailsParams params = new TicketDetailsParams();
        params.setTicketno(ticketno);
        getTicketDetailsRequest.setParameters(params);
        Gson gson = new Gson();
        String jsonData = gson.toJson(getTicketDetailsRequest, TicketDetailsRequest.class);
        Log.i(TAG, "Method: getTicket\nRequest: \n" + jsonData);

        GsonRequest<GetTicketDetailsResponse> request = new GsonRequest<>(Request.Method.POST, Constants.SERVER_URL + "/api/webAPI.ashx", jsonData, GetTicketDetailsResponse.class,
                null, new Response.Listener<GetTicketDetailsResponse>() {
            @Override
            public void onResponse(GetTicketDetailsResponse response) {

                hideProgressBar();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "getBusTimingRequest Response:" + error.getMessage());
                Activity activity = getActivity();
                // Reads the error message only while an activity exists and the fragment is
                // attached, because VolleyErrorHelper is given that activity as its context.
                if (activity != null && isAdded()) {
                    String errorMsg = VolleyErrorHelper.getMessage(error, activity);
                    Snackbar.make(pickupPoint, errorMsg, Snackbar.LENGTH_LONG).show();
                }

                //Hide Progress bar
                hideProgressBar();
            }
        }
        );
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        MyVolley.getInstance(getActivity()).addToRequestQueue(request);
    }

    //UTIL METHODS...

    private void feedAdapter(int feedTo, ArrayList<ResponseSample> valueList) {
        Log.e(TAG, "feedTo: " + feedTo);
        // A feedTo of 1 fills the ticket spinner and 2 fills the bus-timing spinner. Any other
        // value changes nothing. Each call builds a new adapter, which replaces the field and the
        // spinner's previous adapter.
        switch (feedTo) {
            case 1:
                currentTicketAdapter = new PickPointAdapter(getActivity(), valueList);
                currentTicket.setAdapter(currentTicketAdapter);
                break;
            case 2:
                busTimeAdapter = new PickPointAdapter(getActivity(), valueList);
                busTiming.setAdapter(busTimeAdapter);
                break;
        }
    }


    /**
     * Posts getticketDisplay with the user name and ticket id. When the reply has a value,
     * updatePoint copies its pickup, drop and validity into the labels.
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

        GsonRequest<GetTicketDisplayResponse> request = new GsonRequest<>(Request.Method.POST, Constants.SERVER_URL + "/api/webAPI.ashx", jsonData, GetTicketDisplayResponse.class,
                null
                , new Response.Listener<GetTicketDisplayResponse>() {
            @Override
            public void onResponse(GetTicketDisplayResponse response) {
                Log.i(TAG, "getDisplayValueRequest Response : " + response);
                if (response.getValue() != null) {
                    Log.i(TAG, "getDisplayValueRequest value:" + response.getValue().getTicketname());
                }
                if (response.getValue() != null) {
                    updatePoint(response.getValue());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "getDisplayValueRequest Response:" + error.getMessage());
                String errorMsg = VolleyErrorHelper.getMessage(error, getActivity());
                Log.i(TAG, "Response:" + errorMsg);
                Snackbar.make(pickupPoint, errorMsg, Snackbar.LENGTH_LONG).show();

                //Hide Progress bar
                hideProgressBar();
            }
        });

        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        MyVolley.getInstance(getActivity()).addToRequestQueue(request);
    }

    private void updatePoint(UserTickets userTickets) {
        // Concatenating with an empty string converts the returned pickup and drop values to text
        // for setText.
        pickupPoint.setText(userTickets.getPickup() + "");
        dropPoint.setText(userTickets.getDrop() + "");
        validity.setText(userTickets.getValidity());
    }

    //*************** API CALL TO CHECK WITH THE SELECETED SPINNER OPTION ***********************//

    @Override
    public void onClick(View v) {
        // Handles the reschedule buttons by id. The check button passes goTo 1 and the reschedule
        // button passes goTo 2, and each string is sent as the server method name exactly as
        // written. The view-pass button has its own listener and does not come here.
        switch (v.getId()) {
            case R.id.btnCheckTicket:
                checkAndApplyReschedule("checkReschedule", 1);
                break;
            case R.id.btnCancel:
                getActivity().finish();
                break;
            case R.id.btnReschedule:
                checkAndApplyReschedule("applyRecheudle", 2);
                break;
        }

    }

    /**
     * Needs items in both spinners. It sends the selected ticket's transaction id and the selected
     * bus time's value under the given method, then hands the reply's display and value to
     * performActionFor with goTo. Each failing guard dismisses the dialog it has just shown and
     * explains the problem in a snackbar.
     */
    private void checkAndApplyReschedule(final String method, final int goTo) {
        showProgressBarWithoutHide();
        if (currentTicketAdapter != null && currentTicketAdapter.getCount() != 0) {
            if (busTimeAdapter != null && busTimeAdapter.getCount() != 0) {

                RenewAvailableTicketRequest availableTicketRequest = new RenewAvailableTicketRequest();
                availableTicketRequest.setInterface("RestAPI");
                availableTicketRequest.setMethod(method);
                RenewAvailableTicketParams params = new RenewAvailableTicketParams();
                params.setUsername(customer_id);
                // getSelectedItemPosition is used directly as the adapter index. The count check
                // above keeps the ticket adapter from being empty.
                params.setTicketId(currentTicketAdapter.getItem(currentTicket.getSelectedItemPosition()).getValue());
                params.setNewTime(busTimeAdapter.getItem(busTiming.getSelectedItemPosition()).getValue());
                availableTicketRequest.setParameters(params);

                Gson gson = new Gson();
                String jsonData = gson.toJson(availableTicketRequest, RenewAvailableTicketRequest.class);
                Log.i(TAG, "method: " + method + "\nRequest: \n" + jsonData);

                GsonRequest<AvailableTicketResponse> request = new GsonRequest<>(Request.Method.POST, Constants.SERVER_URL + "/api/webAPI.ashx", jsonData, AvailableTicketResponse.class
                        , null, new Response.Listener<AvailableTicketResponse>() {
                    @Override
                    public void onResponse(AvailableTicketResponse response) {
                        Log.i(TAG, "availableTicketRequest Response : " + response.getValue());
                        Log.i(TAG, "availableTicketRequest Response nooOfSeats : " + response.getValue().getDisplay());
                        hideProgressBar();
                        // The reply's value object supplies display and value, whose meaning
                        // depends on goTo.
                        performActionFor(goTo, response.getValue().getDisplay(), response.getValue().getValue());
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "availableTicketRequest Response:" + error.getMessage());
                        String errorMsg = VolleyErrorHelper.getMessage(error, getActivity());
                        Log.i(TAG, "Response:" + errorMsg);
                        Snackbar.make(pickupPoint, errorMsg, Snackbar.LENGTH_LONG).show();

                        //Hide Progress bar
                        hideProgressBar();
                    }
                });
                request.setShouldCache(false);
                request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
                MyVolley.getInstance(getActivity()).addToRequestQueue(request);
            } else {
                hideProgressBar();
                Snackbar.make(pickupPoint, "Unable to find bus timings", Snackbar.LENGTH_LONG).show();
            }
        } else {
            hideProgressBar();
            Snackbar.make(pickupPoint, R.string.err_unable_to_find_ticket, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * For goTo 1, a display of "-1" means no tickets are available. Otherwise display and value
     * fill the two arguments of no_of_seats_with_rs; for example, "3" and "50" are formatted into
     * that string in that order. For goTo 2, an indefinite snackbar shows display, and its Ok
     * action closes the activity.
     */
    private void performActionFor(final int goTo, String display, String value) {
        switch (goTo) {
            case 1:
                if (!"-1".equals(display)) {
                    noOfSeats.setText(String.format(getString(R.string.no_of_seats_with_rs), display, value));
                } else {
                    noOfSeats.setText(getString(R.string.no_ticket_available));
                }
                break;
            case 2:
                Snackbar.make(pickupPoint, display, Snackbar.LENGTH_INDEFINITE).setAction("Ok", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                }).show();
                break;
        }
    }


    /**
     * Confirm closes the hosting activity, and any other button only dismisses the dialog.
     */
    private void showConfirmDialog() {
        ConfirmDialog confirmDialog = ConfirmDialog.newInstance("Cancel Purchase Pass", "Are you sure you want to exit from screen", "Confirm", "Cancel");
        confirmDialog.setOnClickListener(new OnDialogClickListener() {
            @Override
            public void onDialogClick(DialogInterface dialog, int which, Object o) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    getActivity().finish();
                } else {
                    dialog.dismiss();
                }
            }
        });
        ConfirmDialog.show(confirmDialog, getActivity());

    }


    /**
     * Does nothing until the dialog has been created. The instance is kept, so the next show
     * reuses it.
     */
    private void hideProgressBar() {
        if (progress != null)
        {
            progress.dismiss();
        }
    }

    /**
     * Creates a spinner dialog that cannot be cancelled on first use. Later calls show it again
     * only if it is hidden. Overlapping requests therefore share one dialog, and the first
     * hideProgressBar closes it for all of them.
     */
    private void showProgressBarWithoutHide()
    {
        if (progress == null)
        {
            progress = new ProgressDialog(getActivity());
            progress.setMessage(getString(R.string.please_wait));
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            progress.setCancelable(false);
            progress.show();
        }
        else
        {
            if (!progress.isShowing()) {
                progress.show();
            }
        }
    }

    public void showNotification(String message) {
        try {
            Intent intent = new Intent();
            // currentTimeMillis cast to int serves as the request code, so successive calls
            // usually get distinct PendingIntents.
            PendingIntent pIntent = PendingIntent.getActivity(getActivity(), (int) System.currentTimeMillis(), intent, 0);
            Notification n = new Notification.Builder(getActivity())
                    .setContentTitle("MEx")
                    .setContentText(message)
                    .setContentIntent(pIntent)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setAutoCancel(true).build();
            NotificationManager notificationManager = (NotificationManager)getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            // Always posted with id 0, so each new notification replaces the previous one. It
            // plays the default sound and clears itself when tapped.
            notificationManager.notify(0, n);
        } catch (Exception ex) {
            ex.getMessage();
        }
    }
}
