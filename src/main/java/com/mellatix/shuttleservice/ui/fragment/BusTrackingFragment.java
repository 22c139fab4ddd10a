/*
 * Shows a map for the user's shuttle ticket. It loads the user's tickets from the server into a
 * spinner, draws the ticket's route stops, marks the user's own position and the live bus, and
 * fills a sliding panel with an estimated arrival. Data moves through chained callbacks:
 * getRoutePoints sets pickupLatLng, dropLatLng, startrpid and endrpid and then calls
 * getBusLocation, whose reply goes to ShowBusLocation, then calculateETAByPoints, then
 * GetDistanceMatrixTask, and finally feedETAWindow. Server calls are Volley JSON POSTs that name
 * an interface and a method, while the distance lookup uses a plain HTTP connection on a
 * background thread. Location comes from a GoogleApiClient connected in onStart and disconnected
 * in onStop, and updates can only start once GPSChecker has built locationRequest.
 */
package com.mellatix.shuttleservice.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.mellatix.shuttleservice.R;
import com.mellatix.shuttleservice.core.constants.Constants;
import com.mellatix.shuttleservice.core.pojo.BusLocation;
import com.mellatix.shuttleservice.core.pojo.BusLocationResponse;
import com.mellatix.shuttleservice.core.pojo.GetTicketByUserRequest;
import com.mellatix.shuttleservice.core.pojo.GetTicketDetailsResponse;
import com.mellatix.shuttleservice.core.pojo.LocationInfoParams;
import com.mellatix.shuttleservice.core.pojo.ResponseSample;
import com.mellatix.shuttleservice.core.pojo.RoutePoints;
import com.mellatix.shuttleservice.core.pojo.RoutePointsResponse;
import com.mellatix.shuttleservice.core.pojo.UserParams;
import com.mellatix.shuttleservice.core.pojo.UserTicketObj;
import com.mellatix.shuttleservice.core.pojo.location.Distance;
import com.mellatix.shuttleservice.core.pojo.location.DistanceMatrixResponse;
import com.mellatix.shuttleservice.core.pojo.location.Duration;
import com.mellatix.shuttleservice.core.pojo.location.Element;
import com.mellatix.shuttleservice.core.session.SessionManager;
import com.mellatix.shuttleservice.ui.adapter.PickPointAdapter;
import com.mellatix.shuttleservice.ui.utils.FragmentProvider;
import com.talrono.library.core.network.ConnectivityUtils;
import com.talrono.library.core.volley.GsonRequest;
import com.talrono.library.core.volley.MyVolley;
import com.talrono.library.core.volley.VolleyErrorHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The fragment implements the map, location, connection, click and panel callbacks itself, so the
 * same instance is passed as the listener to each of those APIs and all results land on its shared
 * fields.
 */
public class BusTrackingFragment extends BaseFragment implements FragmentProvider,
        View.OnClickListener, LocationListener, GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks, GoogleMap.OnMarkerClickListener,
        GoogleMap.OnInfoWindowClickListener, OnMapReadyCallback,
        SlidingUpPanelLayout.PanelSlideListener {

    private final String TAG = "BusTrackingFragment";

    /**
     * These two views are shown one at a time: the map container when the device is online and the
     * tappable error view when it is offline.
     */
    private RelativeLayout lineaLay_mapView;
    private RelativeLayout relativeLay_errorView;

    //UI component
    private TextView pickupPoint, validity, dropPoint, distance, time, customerId;
    private Spinner currentTicket;

    /**
     * Request code for the Play Services error dialog; onActivityResult finishes the host activity
     * when this request comes back cancelled.
     */
    public static final int REQUEST_CODE_PLAY_SERVICE = 1001;
    private PickPointAdapter currentTicketAdapter;

    //GoogleMaps Object
    private GoogleApiClient googleApiClient;
    private GoogleMap googleMap;
    private HashMap<Marker, LocationInfoParams> routeMarker = new HashMap<>();

    //Location objects
    private ProgressDialog progress;
    /**
     * Last known device coordinates. They stay 0.0 until getLastLocation, onLocationChanged or the
     * permission result supplies a fix, and ShowCurrentLocation draws whatever values they hold.
     */
    private double CurrentLat;
    private double CurrentLong;
    /**
     * Kept so each redraw can remove the previous marker before adding a new one, which leaves at
     * most one user marker and one bus marker on the map.
     */
    private Marker currentLocMarker = null;
    private Marker busLocMarker = null;
    /**
     * Username from the session, read in onViewCreated before getAllTickets sends it as the
     * request's username.
     */
    private String customer_id;
    /**
     * The spinner position is used directly as an index into this list, so it must keep the same
     * order as the adapter items built from it in getAllTickets.
     */
    private ArrayList<UserTicketObj> userAllTicketList = new ArrayList<>();
    /**
     * Transaction id of the chosen ticket, as a string. It is null until the spinner selects a
     * ticket, and getRoutePoints and getBusLocation return early while it is null.
     */
    private String selected_ticket = null;
    /**
     * Route point ids of the ticket's pickup and drop, taken from its start and end serial fields
     * and compared with each route point's rPid. The value -1 means no ticket has been chosen.
     */
    private int start_trip_id = -1, end_trip_id = -1;
    /**
     * Serial numbers (SlNo) of the route points matched as pickup and drop. calculateETAByPoints
     * compares the bus's last passed point against them, and both stay -1 until route points have
     * been loaded.
     */
    private int startrpid = -1, endrpid = -1;
    /**
     * Coordinates of the pickup and drop stops. They are the ETA destinations, and once either is
     * non-null, onLocationChanged also refreshes the bus position.
     */
    private LatLng pickupLatLng = null, dropLatLng = null;
    /**
     * Both flags must be true before choosing a ticket recentres the map on the user. The
     * permission flag is set by the permission handlers, and the location flag is set by
     * GPSChecker's settings result.
     */
    private boolean isPermissionGranted = false;
    private boolean isLocationEnable = false;
    private SlidingUpPanelLayout slidingLayout;
    private LinearLayout dragView;

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 123;
    /**
     * Request code for the location settings resolution dialog started in GPSChecker and handled
     * in onActivityResult.
     */
    public static final int REQUEST_LOCATION = 1000;
    /**
     * Assigned only in GPSChecker. Until then startLocationUpdates does nothing, even when
     * permission is granted.
     */
    private LocationRequest locationRequest;
    LocationManager locationManager;
    /**
     * Details of the most recently drawn bus, read by MarkerInfoWindowAdapter when the bus
     * marker's info window is drawn.
     */
    private LocationInfoParams infoParams;

    public BusTrackingFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The toolbar title is set here in onCreate, before any view exists.
        super.onCreate(savedInstanceState);
        //set title
        setToolbarTitle(R.string.action_bus_tracking);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Every view looked up here is stored in a field and used later by network and location
        // callbacks, which assume these ids exist in the layout.
        View view = inflater.inflate(R.layout.fragment_bus_tracking, container, false);
        validity = (TextView) view.findViewById(R.id.validity);
        dropPoint = (TextView) view.findViewById(R.id.dropPoint);
        pickupPoint = (TextView) view.findViewById(R.id.pickupPoint);
        currentTicket = (Spinner) view.findViewById(R.id.currentTicket);
        customerId = (TextView) view.findViewById(R.id.customerId);
        lineaLay_mapView = (RelativeLayout) view.findViewById(R.id.lineaLay_mapView);
        relativeLay_errorView = (RelativeLayout) view.findViewById(R.id.relativeLay_errorView);
        distance = (TextView) view.findViewById(R.id.distance);
        time = (TextView) view.findViewById(R.id.time);

        slidingLayout = (SlidingUpPanelLayout) view.findViewById(R.id.sliding_layout);

        dragView = (LinearLayout) view.findViewById(R.id.dragView);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The username must be read before getAllTickets runs further down, because the ticket
        // request carries it.
        customer_id = SessionManager.getInstance().getUserName();
        customerId.setText(String
                .format(getString(R.string.customer_name), customer_id));

        // The location manager is stored in a field here; only this lookup touches it.
        locationManager =
                (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        // The map arrives asynchronously in onMapReady, so googleMap stays null for a while.
        // ShowCurrentLocation and getRoutePoints check for that.
        SupportMapFragment mapView = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.mapView);
        mapView.getMapAsync(this);

        // Connection results are delivered to onConnected and onConnectionFailed on this fragment.
        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();

        // onStart connects again. Either call leads to onConnected, which reads the last known
        // location.
        googleApiClient.connect();

        //check internet connection
        if (!ConnectivityUtils.isInternetConnected()) {
            // While offline, tickets are not requested; tapping the error view runs the retry in
            // onClick.
            Snackbar.make(pickupPoint, "No Internet Connected", Snackbar.LENGTH_LONG).show();
            relativeLay_errorView.setVisibility(View.VISIBLE);
            lineaLay_mapView.setVisibility(View.GONE);
        } else {
            relativeLay_errorView.setVisibility(View.GONE);
            lineaLay_mapView.setVisibility(View.VISIBLE);

            // Tickets are requested only when a connection is present; the result fills the
            // spinner.
            getAllTickets();

            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Comming soon!")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.cancel();
                                getActivity().finish();
                            }
                        });

                final AlertDialog alert = builder.create();

                alert.show();
            } catch (Exception e) {
                e.getMessage();
            }
        }

        // Choosing a ticket copies its fields into the panel and into the shared trip state that
        // later server calls read.
        currentTicket.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter guard skips the callback before tickets have loaded. Position i is
                // valid for userAllTicketList because the adapter was built from that list in the
                // same order.
                if (currentTicketAdapter != null && currentTicketAdapter.getCount() > 0) {
                    UserTicketObj ticketObj = userAllTicketList.get(i);
                    if (ticketObj != null) {
                        pickupPoint.setText(ticketObj.getPickuppoint() != null ? ticketObj.getPickuppoint() : "");
                        dropPoint.setText(ticketObj.getDroppoint() != null ? ticketObj.getDroppoint() : "");
                        // Each side goes through validateDate, which returns an empty string on a
                        // null or unparsable value. For example, if only the end value fails to
                        // parse, the text becomes the formatted start followed by " - ".
                        String validity_text = validateDate(ticketObj.getValidityStart()) + " - "
                                + validateDate(ticketObj.getValidityEnd());
                        validity.setText(validity_text);

                        // These three values are the state that getRoutePoints and getBusLocation
                        // send or match against.
                        selected_ticket = ticketObj.getTicketTransId().toString();
                        start_trip_id = ticketObj.getStartSno();
                        end_trip_id = ticketObj.getEndSno();
                    }

                    // The map is recentred with animation only when both location permission and
                    // location settings are known to be satisfied.
                    if (isPermissionGranted && isLocationEnable) {
                        if (selected_ticket != null) {
                            Log.e(TAG, "selected_ticket: " + selected_ticket);
                            Log.e(TAG, "Start point: " + start_trip_id);
                            Log.e(TAG, "End point: " + end_trip_id);
                            ShowCurrentLocation(true);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        slidingLayout.addPanelSlideListener(this);
        // The panel can rest at an anchor of 0.3, a fraction of its slide range, in addition to
        // collapsed and expanded.
        slidingLayout.setAnchorPoint(0.3f);

        // Taps on the offline error view reach onClick, which retries.
        relativeLay_errorView.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        // Connects each time the fragment becomes visible. onStop disconnects, so location updates
        // cannot outlive the visible fragment.
        Log.e(TAG, "onStart()");
        googleApiClient.connect();
        super.onStart();
    }

    @Override
    public void onStop() {
        // Disconnecting here pairs with the connect in onStart.
        googleApiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.e(TAG, "onMapReady()");
        Log.e(TAG, "onMapReady()");
        // Stores the map for the drawing methods; until this runs they see null.
        BusTrackingFragment.this.googleMap = googleMap;

        BusTrackingFragment.this.googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        // The custom adapter draws a window only for markers that carry a snippet, which in this
        // class is only the bus marker.
        BusTrackingFragment.this.googleMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter());
        // Marker taps go to onMarkerClick, which returns true and so handles the info window
        // itself.
        BusTrackingFragment.this.googleMap.setOnMarkerClickListener(BusTrackingFragment.this);
        BusTrackingFragment.this.googleMap.setOnInfoWindowClickListener(BusTrackingFragment.this);
        BusTrackingFragment.this.googleMap.getUiSettings().setMapToolbarEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checks Play Services on every resume. A resolvable problem shows the system dialog, and
        // cancelling it finishes the activity.
        isGooglePlayServicesAvailable(getActivity());

        // Resumes the updates that onPause stopped. If the client is not yet connected,
        // onConnected handles the first fix instead.
        if (googleApiClient.isConnected()) {
            startLocationUpdates();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the offline error view is handled; any other view id falls through to default and
        // does nothing.
        switch (v.getId()) {
            case R.id.relativeLay_errorView:
                // Connectivity is checked again on tap. If still offline, the error view stays
                // visible and the user can tap again.
                if (ConnectivityUtils.isInternetConnected()) {
                    relativeLay_errorView.setVisibility(View.GONE);
                    lineaLay_mapView.setVisibility(View.VISIBLE);
                    // Runs the location settings check, which builds locationRequest and, on
                    // success, starts location updates.
                    GPSChecker(googleApiClient);
                } else {
                    relativeLay_errorView.setVisibility(View.VISIBLE);
                    lineaLay_mapView.setVisibility(View.GONE);
                }
                break;
            default:

                break;

        }
    }

    /**
     * convert date from one format to another want
     *
     * @param responseDate
     */
    private String validateDate(String responseDate) {
        // Parses server timestamps of the form yyyy-MM-dd'T'HH:mm:ss with the default locale. Null
        // input skips parsing, and a ParseException is printed rather than thrown, so both cases
        // return an empty string.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        Date date = null;
        try {
            date = responseDate != null ? df.parse(responseDate) : null;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date == null)
            return "";
        // The display pattern comes from the ticket_validity_date_format string resource.
        SimpleDateFormat destionationFormat = new SimpleDateFormat
                (getString(R.string.ticket_validity_date_format), Locale.getDefault());
        return destionationFormat.format(date);
    }

    private void getAllTickets() {
        // Reuses the single progress dialog; the response and error listeners both dismiss it.
        showProgressBarWithoutHide();

        // Prepare params
        final GetTicketByUserRequest getTicketByUserRequest = new GetTicketByUserRequest();
        getTicketByUserRequest.setInterface("RestAPI");
        getTicketByUserRequest.setMethod("GetAllReschedule");

        UserParams params = new UserParams();
        params.setUsername(customer_id);
        getTicketByUserRequest.setParameters(params);

        Gson gson = new Gson();
        String jsonToSend = gson.toJson(getTicketByUserRequest, GetTicketByUserRequest.class);
        Log.i(TAG, "Method: GetAllReschedule" + "\n" + "Request: " + "\n" + jsonToSend);

        // Posts the JSON body and lets GsonRequest map the reply into GetTicketDetailsResponse.
        // The listeners run on the main thread.
        GsonRequest<GetTicketDetailsResponse> myReq = new GsonRequest<>
                (Method.POST, Constants.SERVER_URL + "/api/webAPI.ashx", jsonToSend, GetTicketDetailsResponse.class,
                        null, new Response.Listener<GetTicketDetailsResponse>() {
                    @Override
                    public void onResponse(final GetTicketDetailsResponse response) {
                        Log.i(TAG, "getTicketByUserRequest list size:" + (response.getUserTicketList() != null
                                ? response.getUserTicketList().size() : 0));
                        //Hide progress dialog
                        hideProgressBar();
                        FragmentActivity activity = getActivity();
                        ArrayList<ResponseSample> tempList = new ArrayList<ResponseSample>();
                        // The reply can arrive after the fragment is detached, so the UI is
                        // touched only while an activity is attached.
                        if (activity != null && isAdded() && response.getUserTicketList() != null &&
                                response.getUserTicketList().size() > 0) {
                            // An empty or missing list leaves the previous tickets and adapter in
                            // place, so the spinner is never emptied by a reply.
                            userAllTicketList = response.getUserTicketList();
                            for (UserTicketObj userTickets : userAllTicketList) {
                                ResponseSample value = new ResponseSample();
                                // Each spinner item shows the ticket code and carries the
                                // transaction id as its value.
                                value.setDisplay(userTickets.getTicketcode());
                                value.setValue(userTickets.getTicketTransId().toString());
                                tempList.add(value);
                            }
                            currentTicketAdapter = new PickPointAdapter(getActivity(), tempList);
                            currentTicket.setAdapter(currentTicketAdapter);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error is logged first. The Snackbar is shown only while attached, and the
                // progress dialog is dismissed in every case.
                Log.e(TAG, "getTicketByUserRequest Response:" + error.getMessage());
                FragmentActivity activity = getActivity();
                if (activity != null && isAdded()) {
                    final String message = VolleyErrorHelper
                            .getMessage(error, activity);
                    Log.i(TAG, "Response:" + message);
                    Snackbar.make(pickupPoint, message, Snackbar.LENGTH_LONG).show();
                }
                // hide the progress dialog
                hideProgressBar();
            }
        });

        // Adding request to volley request queue
        myReq.setShouldCache(false);
        // Sets a 60000 ms timeout with zero retries and a backoff multiplier of 1.0, so a slow
        // server fails after a single attempt. Caching is off so each call reaches the server.
        myReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        MyVolley.getInstance(getActivity()).addToRequestQueue(myReq);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.e(TAG, "onConnected()");
        // Either fine or coarse permission is enough to ask for the last known location.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.
                permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.
                ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Returns the cached fix, which may be null if none exists yet.
            Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);

            if (location != null) {
                CurrentLat = location.getLatitude();
                CurrentLong = location.getLongitude();
                // A cached fix is drawn at once with camera movement.
                ShowCurrentLocation(true);
            } else {
                Log.e(TAG, "onConnected null");
                // Without a cached fix, continuous updates are requested. They start only if
                // GPSChecker has already created locationRequest.
                startLocationUpdates();
            }

            Log.i(TAG, "onConnected Latitude:" + CurrentLat + " & Longitude: " + CurrentLong);
        } else {
            // Without permission, nothing is drawn and no updates are requested.
            Log.e(TAG, "permission Not granted");
        }
    }

    /**
     * Draws every stop of the selected ticket's route and identifies which stops are the pickup
     * and the drop.
     */
    private void getRoutePoints() {
        showProgressBarWithoutHide();

        if (googleMap != null) {
            // Clearing removes every marker, including the user and bus markers, so they appear
            // again only on their next redraw.
            googleMap.clear();
        }

        // The progress dialog was shown before this check, so it is dismissed again on the early
        // return.
        if (selected_ticket == null) {
            hideProgressBar();
            Log.e(TAG, "Select Ticket first");
            return;
        }

        // Prepare params
        final GetTicketByUserRequest getRoutePointsRequest = new GetTicketByUserRequest();
        getRoutePointsRequest.setInterface("RestAPI");
        getRoutePointsRequest.setMethod("getRoutePointsbyTicket");

        UserParams params = new UserParams();
        String customer_code = SessionManager.getInstance().getUserName();
        params.setUsername(customer_code);
        // The route request sends the ticket under the ticket number parameter, while
        // getBusLocation sends it as the ticket id.
        params.setTicketNo(selected_ticket);
        getRoutePointsRequest.setParameters(params);

        Gson gson = new Gson();
        String jsonToSend = gson.toJson(getRoutePointsRequest, GetTicketByUserRequest.class);
        Log.i(TAG, "method: getRoutePointsbyTicket" + "\n" + "Request: " + "\n" + jsonToSend);

        GsonRequest<RoutePointsResponse> myReq = new GsonRequest<>
                (Method.POST, Constants.SERVER_URL + "/api/webAPI.ashx", jsonToSend, RoutePointsResponse.class, null,
                        new Response.Listener<RoutePointsResponse>() {
                            @Override
                            public void onResponse(RoutePointsResponse response) {
                                Log.i(TAG, "getRoutePointsRequest Response size:" + response.getValue().size());
                                hideProgressBar();

                                // Points missing either coordinate are skipped entirely.
                                for (RoutePoints routePoints : response.getValue()) {
                                    if (routePoints.getX() != null && routePoints.getY() != null) {
                                        // X is used as latitude and Y as longitude.
                                        LatLng latlng = new LatLng(routePoints.getX(), routePoints.getY());

                                        // A point without SlNo keeps -1, which setRouteIcon maps
                                        // to the default icon0.
                                        int point_no = -1;
                                        BitmapDescriptor bitmapDescriptor;
                                        if (routePoints.getSlNo() != null)
                                            point_no = routePoints.getSlNo();

                                        Log.e(TAG, "routePoints: " + routePoints.getrPid());
                                        // A point whose rPid equals start_trip_id becomes the
                                        // pickup, and its SlNo is stored in startrpid for the ETA
                                        // comparison. Because of the else-if, a point matching
                                        // both ids is treated only as the pickup.
                                        if (routePoints.getrPid() != null &&
                                                routePoints.getrPid() == start_trip_id) {
                                            pickupLatLng = latlng;
                                            startrpid = point_no;
                                            bitmapDescriptor = BitmapDescriptorFactory.
                                                    defaultMarker(BitmapDescriptorFactory.HUE_BLUE);
                                        } else if (routePoints.getrPid() != null &&
                                                routePoints.getrPid() == end_trip_id) {
                                            // The drop point's SlNo goes to endrpid, the upper
                                            // bound for the "on the way to drop" case in
                                            // calculateETAByPoints.
                                            dropLatLng = latlng;
                                            endrpid = point_no;
                                            bitmapDescriptor = BitmapDescriptorFactory.
                                                    defaultMarker(BitmapDescriptorFactory.HUE_RED);
                                        } else {
                                            // Other stops get a numbered icon. For example, SlNo 7
                                            // shows icon7.
                                            bitmapDescriptor = BitmapDescriptorFactory.fromResource
                                                    (setRouteIcon(point_no));
                                        }

                                        // Route markers have no snippet, so the custom info window
                                        // adapter leaves them with the default window.
                                        googleMap.addMarker(new MarkerOptions().position(latlng)
                                                .title(routePoints.getDisplay())
                                                .icon(bitmapDescriptor));
                                    }
                                }
                                // The bus is requested only after the loop, so startrpid, endrpid
                                // and both stop coordinates are already set when
                                // calculateETAByPoints reads them.
                                getBusLocation();
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Route request failures are reported the same way as ticket failures:
                        // log, Snackbar while attached, and dismiss the dialog.
                        Log.i(TAG, "Response:" + error.getMessage());
                        FragmentActivity activity = getActivity();
                        if (activity != null && isAdded()) {
                            final String message = VolleyErrorHelper
                                    .getMessage(error, activity);
                            Snackbar.make(pickupPoint, message, Snackbar.LENGTH_LONG).show();
                        }
                        // hide the progress dialog
                        hideProgressBar();
                    }
                });

        //add to queue
        myReq.setShouldCache(false);
        // Same single-attempt, 60-second policy as the ticket request.
        myReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        MyVolley.getInstance(getActivity()).addToRequestQueue(myReq);
    }

    /**
     * Maps a stop's serial number to its numbered marker drawable. Values 1 to 50 select the
     * matching icon, and anything else, including -1 and 0, selects icon0.
     */
    private int setRouteIcon(Integer sr_no) {
        int route_marker;
        switch (sr_no) {
            case 1:
                route_marker = (R.drawable.icon1);
                break;
            case 2:
                route_marker = (R.drawable.icon2);
                break;
            case 3:
                route_marker = (R.drawable.icon3);
                break;
            case 4:
                route_marker = (R.drawable.icon4);
                break;
            case 5:
                route_marker = (R.drawable.icon5);
                break;
            case 6:
                route_marker = (R.drawable.icon6);
                break;
            case 7:
                route_marker = (R.drawable.icon7);
                break;
            case 8:
                route_marker = (R.drawable.icon8);
                break;
            case 9:
                route_marker = (R.drawable.icon9);
                break;
            case 10:
                route_marker = (R.drawable.icon10);
                break;
            case 11:
                route_marker = (R.drawable.icon11);
                break;
            case 12:
                route_marker = (R.drawable.icon12);
                break;
            case 13:
                route_marker = (R.drawable.icon13);
                break;
            case 14:
                route_marker = (R.drawable.icon14);
                break;
            case 15:
                route_marker = (R.drawable.icon15);
                break;
            case 16:
                route_marker = (R.drawable.icon16);
                break;
            case 17:
                route_marker = (R.drawable.icon17);
                break;
            case 18:
                route_marker = (R.drawable.icon18);
                break;
            case 19:
                route_marker = (R.drawable.icon19);
                break;
            case 20:
                route_marker = (R.drawable.icon20);
                break;
            case 21:
                route_marker = (R.drawable.icon21);
                break;
            case 22:
                route_marker = (R.drawable.icon22);
                break;
            case 23:
                route_marker = (R.drawable.icon23);
                break;
            case 24:
                route_marker = (R.drawable.icon24);
                break;
            case 25:
                route_marker = (R.drawable.icon25);
                break;
            case 26:
                route_marker = (R.drawable.icon26);
                break;
            case 27:
                route_marker = (R.drawable.icon27);
                break;
            case 28:
                route_marker = (R.drawable.icon28);
                break;
            case 29:
                route_marker = (R.drawable.icon29);
                break;
            case 30:
                route_marker = (R.drawable.icon30);
                break;
            case 31:
                route_marker = (R.drawable.icon31);
                break;
            case 32:
                route_marker = (R.drawable.icon32);
                break;
            case 33:
                route_marker = (R.drawable.icon33);
                break;
            case 34:
                route_marker = (R.drawable.icon34);
                break;
            case 35:
                route_marker = (R.drawable.icon35);
                break;
            case 36:
                route_marker = (R.drawable.icon36);
                break;
            case 37:
                route_marker = (R.drawable.icon37);
                break;
            case 38:
                route_marker = (R.drawable.icon38);
                break;
            case 39:
                route_marker = (R.drawable.icon39);
                break;
            case 40:
                route_marker = (R.drawable.icon40);
                break;
            case 41:
                route_marker = (R.drawable.icon41);
                break;
            case 42:
                route_marker = (R.drawable.icon42);
                break;
            case 43:
                route_marker = (R.drawable.icon43);
                break;
            case 44:
                route_marker = (R.drawable.icon44);
                break;
            case 45:
                route_marker = (R.drawable.icon45);
                break;
            case 46:
                route_marker = (R.drawable.icon46);
                break;
            case 47:
                route_marker = (R.drawable.icon47);
                break;
            case 48:
                route_marker = (R.drawable.icon48);
                break;
            case 49:
                route_marker = (R.drawable.icon49);
                break;
            case 50:
                route_marker = (R.drawable.icon50);
                break;
            default:
                route_marker = (R.drawable.icon0);
                break;
        }

        return route_marker;
    }

    private void getBusLocation() {
        // No request is sent before a ticket has been chosen, because the server needs the ticket
        // id.
        if (selected_ticket == null) {
            Log.e(TAG, "Select Ticket first");
            return;
        }

        // Builds the same RestAPI envelope as the other calls, here asking for the bus position of
        // the selected ticket.
        final GetTicketByUserRequest getBusLocationRequest = new GetTicketByUserRequest();
        getBusLocationRequest.setInterface("RestAPI");
        getBusLocationRequest.setMethod("getBusLocationbyticket");

        UserParams params = new UserParams();
        String customer_code = SessionManager.getInstance().getUserName();
        params.setUsername(customer_code);
        params.setTicketId(selected_ticket);
        getBusLocationRequest.setParameters(params);

        Gson gson = new Gson();
        String jsonToSend = gson.toJson(getBusLocationRequest, GetTicketByUserRequest.class);
        Log.i(TAG, "method: getBusLocationbyticket" + "\n" + "Request: " + "\n" + jsonToSend);

        // No progress dialog is shown for this call, so the success path does not dismiss one. The
        // error path still calls hideProgressBar.
        GsonRequest<BusLocationResponse> myReq = new GsonRequest<BusLocationResponse>
                (Method.POST, Constants.SERVER_URL + "/api/webAPI.ashx", jsonToSend, BusLocationResponse.class, null,
                        new Response.Listener<BusLocationResponse>() {
                            @Override
                            public void onResponse(final BusLocationResponse response) {
                                Log.i(TAG, "getBusLocationRequest Response : " + response.getValue());

                                FragmentActivity activity = getActivity();
                                // A null value from the server is ignored without any message.
                                // Drawing happens only while the fragment is attached.
                                if (activity != null && isAdded()) {
                                    if (response.getValue() != null) {
                                        ShowBusLocation(response.getValue());
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "getBusLocationRequest Response:" + error.getMessage());
                        FragmentActivity activity = getActivity();
                        if (activity != null && isAdded()) {
                            final String message = VolleyErrorHelper
                                    .getMessage(error, activity);
                            Log.i(TAG, "Response:" + message);
                            Snackbar.make(pickupPoint, message, Snackbar.LENGTH_LONG).show();
                        }
                        // hide the progress dialog
                        hideProgressBar();
                    }
                });

        // Adding request to volley request queue
        myReq.setShouldCache(false);
        // Single attempt with a 60-second timeout. This request is queued with the application
        // context.
        myReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        MyVolley.getInstance(getActivity().getApplicationContext()).addToRequestQueue(myReq);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        //do nothing
    }

    /**
     * This is method used to check is google play service available or not
     *
     * @param activity
     * @return Boolean true or false
     */

    public boolean isGooglePlayServicesAvailable(Activity activity) {
        // Returns false for every status other than SUCCESS. A user-resolvable status also shows
        // the system dialog, whose result returns under REQUEST_CODE_PLAY_SERVICE, and cancelling
        // that dialog finishes the host activity.
        Log.i(TAG, "isGooglePlayServicesAvailable()");
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        if (status != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                googleApiAvailability.getErrorDialog(activity, status, REQUEST_CODE_PLAY_SERVICE,
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                Toast.makeText(BusTrackingFragment.this
                                        .getActivity(), "Google Play Services must be updated.", Toast.LENGTH_LONG)
                                        .show();
                                BusTrackingFragment.this.getActivity().finish();
                            }
                        }).show();
            }
            return false;
        }
        return true;
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.i(TAG, "onLocationChanged()");
        // Stores the new fix in the shared fields that ShowCurrentLocation reads.
        CurrentLat = location.getLatitude();
        CurrentLong = location.getLongitude();

        // Once a pickup or drop stop is known, each location fix also triggers a fresh bus
        // request. The rate follows locationRequest's interval and smallest displacement.
        if (pickupLatLng != null || dropLatLng != null) {
            getBusLocation();
        }

        // Redraws the user marker without moving the camera, so the view stays where the user left
        // it between fixes.
        ShowCurrentLocation(false);
        Log.i(TAG, "onLocationChanged Latitude:" + CurrentLat + " & Longitude: " + CurrentLong);
    }

    /**
     * Replaces the user's marker with a green one titled with the username. It returns immediately
     * while the map is not ready.
     */
    private void ShowCurrentLocation(boolean isAnimate) {
        if (googleMap == null) {
            return; // the map is not ready yet
        }
        LatLng current = new LatLng(CurrentLat, CurrentLong);
        if (currentLocMarker != null) {
            // The old marker is removed first so repeated fixes do not stack markers.
            currentLocMarker.remove();
        }
        if (current != null) {
            currentLocMarker = googleMap.addMarker(new MarkerOptions().position(current)
                    .title(SessionManager.getInstance().getUserName())
                    .icon(BitmapDescriptorFactory.defaultMarker
                            (BitmapDescriptorFactory.HUE_GREEN)));
            if (isAnimate) {
                // Centres on the user, then animates to zoom level 5.
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(current));
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(5));
            }
        } else {
            Snackbar.make(pickupPoint, "No LatLng Found", Snackbar.LENGTH_LONG).show();
            Log.e(TAG, "No LatLng Found");
        }
    }

    private void ShowBusLocation(BusLocation busLocation) {
        // Any missing coordinate ends the method silently, with no marker change.
        if (busLocation == null || busLocation.getX() == null || busLocation.getY() == null) {
            return;
        }

        Double X = busLocation.getX();
        Double Y = busLocation.getY();
        // A zero or negative coordinate is treated as "no bus". For example, X = 0.0 shows the "No
        // BUS Found" Snackbar and leaves any existing bus marker in place.
        if (X <= 0 || Y <= 0) {
            Log.e(TAG, "No BUS Found");
            Snackbar.make(pickupPoint, "No BUS Found", Snackbar.LENGTH_LONG).show();
            return;
        }

        // The status check is case-sensitive, so only the exact text "STARTED" draws the bus. Any
        // other value shows the not-started message.
        if (busLocation.getTripstatus() != null &&
                busLocation.getTripstatus().equals("STARTED")) {
            if (busLocMarker != null) {
                busLocMarker.remove();
            }

            LatLng busLatLng = new LatLng(X, Y);
            if (busLatLng != null) {
                // The "bus" snippet is what makes MarkerInfoWindowAdapter inflate its custom
                // window for this marker.
                busLocMarker = googleMap.addMarker(new MarkerOptions().position(busLatLng)
                        .title(busLocation.getCurrentLocation())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_marker))
                        .snippet("bus"));
                // Each bus update recentres the map on the bus and animates to zoom level 10.
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(busLatLng));
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(10));

                // Saves the bus number, current location, ETA and trip number for the info window.
                infoParams = new LocationInfoParams(
                        busLocation.getBusno(),
                        busLocation.getCurrentLocation(),
                        busLocation.getEta(),
                        busLocation.getTripno());

                int lastrpid = busLocation.getLastrpid();
                String trip_type = busLocation.getTripType();
                // An ETA is computed only for pickup trips, compared ignoring case, with a
                // positive last route point. For example, trip type "Pickup" with lastrpid 4
                // proceeds, while "drop" or lastrpid 0 only logs.
                if (trip_type != null && trip_type.toLowerCase().equals("pickup") && lastrpid > 0) {
                    calculateETAByPoints(lastrpid, busLatLng);
                } else {
                    Log.e(TAG, "NO ETA -> " + trip_type);
                }
            } else {
                Log.e(TAG, "No LatLng Found");
                Snackbar.make(pickupPoint, "No LatLng Found", Snackbar.LENGTH_LONG).show();
                return;
            }

        } else {
            Log.e(TAG, "Bus Trip Status : " + busLocation.getTripstatus());
            Snackbar.make(pickupPoint, "Your trip is not started yet!!", Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Picks the ETA destination from the bus's last passed stop. With startrpid 3 and endrpid 8:
     * lastrpid 2 targets the pickup, 5 targets the drop, and 8 or more reports the trip as over.
     * While both ids are still -1, any positive lastrpid reaches the trip-over branch.
     */
    private void calculateETAByPoints(int lastrpid, LatLng busLatLng) {
        //call Task as per given condition
        String url = null;
        if (lastrpid < startrpid) {
            Log.i(TAG, "Before Pickup point -> " + lastrpid + "<" + startrpid);
            //call ETA to Pickup point
            url = getDirectionsUrl(busLatLng, pickupLatLng);
        } else if (lastrpid >= startrpid && lastrpid < endrpid) {
            Log.i(TAG, "B/w Pick up & Drop point" + lastrpid + "<" + endrpid);
            //call ETA to Drop point
            url = getDirectionsUrl(busLatLng, dropLatLng);
        } else {
            Log.e(TAG, "NO ETA - Your trip is over");
            // With no destination, the panel shows the trip-over text and hides the distance line.
            feedETAWindow(null, null, null, false);
        }

        if (url != null) {
            // The lookup runs on a background thread; onPostExecute parses the reply and fills the
            // panel.
            GetDistanceMatrixTask distanceMatrixTask = new GetDistanceMatrixTask();
            // the API key is left out of the log
            Log.e(TAG, "URL : " + url.split("&key=")[0]);
            distanceMatrixTask.execute(url);
        }
    }

    /**
     * Creates the shared locationRequest and asks the settings API whether the device's location
     * settings satisfy it. The answer arrives asynchronously in onResult.
     */
    private void GPSChecker(GoogleApiClient mGoogleApiClient) {
        Log.i(TAG, "******* GPSChecker ******");

        //Setting request for GPS enabling
        locationRequest = LocationRequest.create();
        // High accuracy, with the update interval and minimum displacement taken from Constants.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(Constants.LOCATION_UPDATE_INTERVAL_TIME);
        // Caps delivery at one fix every 5000 ms even if other apps request faster updates.
        locationRequest.setFastestInterval(5000);
        locationRequest.setSmallestDisplacement(Constants.LOCATION_UPDATE_INTERVAL_DISTANCE);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest
                .Builder().addLocationRequest(locationRequest);
        // Shows the settings dialog without a "never" option, so the user is asked again each
        // time.
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi
                        .checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult result) {
                final Status status = result.getStatus();
                Log.i(TAG, "permission status: " + status);
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.i(TAG, "SUCCESS");
                        // All location settings are satisfied.

                        startLocationUpdates();
                        isLocationEnable = true;

                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        isLocationEnable = false;

                        try {
                            Log.i(TAG, "RESOLUTION_REQUIRED");
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(getActivity(), REQUEST_LOCATION);
                        } catch (IntentSender.SendIntentException e) {
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        Log.i(TAG, "SETTINGS_CHANGE_UNAVAILABLE");
                        // The settings cannot be changed from here, so location stays disabled and
                        // no updates start.
                        isLocationEnable = false;
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Returns silently when neither fine nor coarse permission is held, and also does nothing
     * while locationRequest is null. Fixes arrive in onLocationChanged.
     */
    private void startLocationUpdates() {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (locationRequest != null) {
            Log.e(TAG, "startLocationUpdates()");
            LocationServices.FusedLocationApi.requestLocationUpdates
                    (googleApiClient, locationRequest, this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.i(TAG, "requestCode-> " + requestCode);
        // Results with other request codes fall through both branches after the super call.
        if (requestCode == REQUEST_LOCATION) {
            switch (resultCode) {
                case Activity.RESULT_OK: {
                    Log.i(TAG, "RESULT_OK ->");
                    // After the user enables location, updates start with the locationRequest
                    // built by GPSChecker.
                    startLocationUpdates();

                    Snackbar.make(pickupPoint, "GPS Enabled!!", Snackbar.LENGTH_SHORT).show();
                    break;
                }
                case Activity.RESULT_CANCELED: {
                    Log.i(TAG, "RESULT_CANCELED");
                    Snackbar.make(pickupPoint, "Please switch on GPS!!", Snackbar.LENGTH_SHORT).show();
                    // A cancelled settings dialog triggers the check again, which prompts the user
                    // once more.
                    GPSChecker(googleApiClient);
                    break;
                }
                default: {
                    break;
                }
            }
        } else if (requestCode == REQUEST_CODE_PLAY_SERVICE) {
            Log.i(TAG, "REQUEST_CODE_PLAY_SERVICE");
            // Cancelling the Play Services dialog ends the host activity, because the map and
            // location features depend on it.
            if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(getActivity(), "Google Play Services must be installed.", Toast.LENGTH_SHORT)
                        .show();
                getActivity().finish();
            }
        }
    }

    private void checkForLocationPermissions() {
        Log.i(TAG, "checkForLocationPermissions");
        // Requests both location permissions when neither is held. If either is already held, it
        // marks permission granted, enables the map's my-location layer and runs the settings
        // check.
        if (ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            Log.e(TAG, "checkForLocationPermissions() -> Request for permission");
        } else {
            Log.i(TAG, "checkForLocationPermissions() -> permission already granted");
            isPermissionGranted = true;
            if (googleMap != null) {
                googleMap.setMyLocationEnabled(true);
                googleMap.getUiSettings().setMapToolbarEnabled(false);
            }

            if (googleApiClient != null) {
                GPSChecker(googleApiClient);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        switch (requestCode) {

            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {

                // Both entries start as granted, so a permission absent from the returned arrays
                // counts as granted. Each returned result then overwrites its entry.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initial
                perms.put(Manifest.permission.ACCESS_COARSE_LOCATION,
                        PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION,
                        PackageManager.PERMISSION_GRANTED);
                // Fill with results
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                // Check for both location permissions
                if (perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.
                        PERMISSION_GRANTED
                        && perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.
                        PERMISSION_GRANTED) {

                    Log.i(TAG, "Permission Granted");

                    isPermissionGranted = true;
                    if (googleApiClient != null) {
                        // The settings check runs next and starts updates once location is
                        // confirmed on.
                        GPSChecker(googleApiClient);
                    }

                    // The permission is checked again before calling location APIs that require
                    // it; the method returns if neither is held.
                    if (ActivityCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }

                    if (googleMap != null) {
                        googleMap.setMyLocationEnabled(true);
                        googleMap.getUiSettings().setMapToolbarEnabled(false);
                    }

                    // Draws the cached fix right away. If none exists, the first fix arrives
                    // through onLocationChanged.
                    Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                    if (location != null) {
                        CurrentLat = location.getLatitude();
                        CurrentLong = location.getLongitude();
                        ShowCurrentLocation(true);
                    } else {
                        Log.e(TAG, "onRequestPermissionsResult null");
                    }
                    Log.i(TAG, "onRequestPermissionsResult Latitude:" + CurrentLat + " & Longitude: " + CurrentLong);
                } else {
                    // A denial clears the flag, so ticket selection will not recentre the map.
                    isPermissionGranted = false;
                    Toast.makeText(getActivity(), "Some Permission is Denied",
                            Toast.LENGTH_SHORT)
                            .show();
                }
            }
            break;
            default:
                // Any other request code goes to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping in onPause pairs with the restart in onResume, so no fixes are delivered while
        // the fragment is paused.
        stopLocationUpdates();
    }

    @Override
    public void onDestroy() {
        // The shared progress dialog is dismissed so it is not left showing after the fragment is
        // destroyed.
        hideProgressBar();
        super.onDestroy();
    }

    protected void stopLocationUpdates() {
        // Removal happens only on a connected client. If the client is already disconnected,
        // nothing is removed here.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            Log.e(TAG, "stopLocationUpdates()");
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
        }
    }

    @Override
    public BaseFragment createFragment(Bundle arguments) {
        return null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Log.i(TAG, "Marker Clicked -> " + marker.getTitle());
        // The info window is opened explicitly because returning true below consumes the click,
        // which skips the map's default behaviour of centring and opening the window.
        marker.showInfoWindow();

        // Compares the marker title with the username, which is the title given to the user's own
        // marker in ShowCurrentLocation.
        if (marker.getTitle().equals(SessionManager.getInstance().getUserName())) {
            Log.e(TAG, "Its You");
        }
        return true;
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
    }

    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
        // Panel state changes are only logged; no state is kept.
        Log.i(TAG, "onPanelStateChanged() " + "previous: " + previousState.name() + "\n" + " next: " + newState.toString());
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        Log.i(TAG, "onInfoWindowClick() " + marker.getId());
    }

    /**
     * Supplies the custom window for the bus marker, filled from the infoParams field written in
     * ShowBusLocation.
     */
    public class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        @Override
        public View getInfoWindow(Marker marker) {
            View v = null;
            // Only markers with a non-empty snippet get the custom view. Returning null for all
            // others lets the map fall back to getInfoContents and then its default window.
            if (marker.getSnippet() != null && !(marker.getSnippet().isEmpty())) {
                v = getActivity().getLayoutInflater()
                        .inflate(R.layout.layout_marker_info_window, null);

                TextView tripId = (TextView) v.findViewById(R.id.tripId);
                TextView busTime = (TextView) v.findViewById(R.id.busTime);
                TextView busStop = (TextView) v.findViewById(R.id.busStop);
                TextView busNo = (TextView) v.findViewById(R.id.busNo);

                // Before any bus has been drawn, infoParams is null and the layout keeps its own
                // text.
                if (infoParams != null) {
                    tripId.setText(infoParams.getTripID());
                    busTime.setText(infoParams.getArrivalTime());
                    busStop.setText(infoParams.getBusStop());
                    busNo.setText(infoParams.getBusNo());
                }
            }
            return v;
        }

        @Override
        public View getInfoContents(Marker marker) {
            // Returning null keeps the map's default content for markers that getInfoWindow
            // declined.
            return null;
        }
    }

    /**
     * Fetches and parses one distance-matrix reply off the main thread, then updates the ETA panel
     * from onPostExecute on the main thread.
     */
    private class GetDistanceMatrixTask extends AsyncTask<String, Void, String> {
        // Downloading data in non-ui thread
        @Override
        protected String doInBackground(String... url) {
            // For storing data from web service
            String data = "";
            try {
                // Fetching the data from web service
                data = downloadUrl(url[0]);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return data;
        }

        // Executes in UI thread, after the execution of
        // doInBackground()
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.i(TAG, "result: " + result);

            Gson gson = new Gson();
            // An empty reply makes Gson return null, which falls to the final else and logs a null
            // status.
            DistanceMatrixResponse matrixResponse = gson.fromJson(result, DistanceMatrixResponse.class);

            if (matrixResponse != null && matrixResponse.getStatus() != null && matrixResponse.getStatus().equals("OK")) {
                if (matrixResponse.getRows() != null && matrixResponse.getRows().size() > 0 &&
                        matrixResponse.getRows().get(0).getElements() != null) {

                    // The request has one origin and one destination, so the only result is
                    // element 0 of row 0.
                    Element element = matrixResponse.getRows().get(0).getElements().get(0);
                    if (element != null && element.getStatus().equals("OK")) {

                        String display_distance = null, display_time = null;
                        String arrival_time = null;
                        Distance distance = element.getDistance();
                        if (distance != null) {
                            display_distance = distance.getText();
                        } else {
                            Log.e(TAG, "distance not found");
                        }

                        Duration duration = element.getDuration();
                        if (duration != null) {
                            display_time = duration.getText();

                            Calendar currentCal = Calendar.getInstance();
                            currentCal.setTime(new Date());
                            // duration.getValue() is added as seconds to the current time. For
                            // example, a value of 900 gives an arrival 15 minutes from now.
                            currentCal.add(Calendar.SECOND, duration.getValue());

                            Date destDate = currentCal.getTime();
                            // Formatted as a 12-hour clock with an AM/PM marker in the default
                            // locale.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
                            arrival_time = dateFormat.format(destDate);
                        } else {
                            Log.e(TAG, "duration not found");
                        }

                        // Shows the duration text, distance and arrival time in the panel.
                        feedETAWindow(display_time, display_distance, arrival_time, true);
                    } else {
                        Log.e(TAG, "element status: " + (element != null ? element.getStatus() : null));
                    }
                } else {
                    Log.e(TAG, "No rows found");
                }
            } else {
                Log.e(TAG, "response status: " + (matrixResponse != null ?
                        matrixResponse.getStatus() : null));
            }
        }
    }

    /**
     * Builds the distance-matrix query for one origin and one destination. For example, origin
     * (1.5, 2.25) and destination (3.0, 4.0) give "origins=1.5,2.25&destinations=3.0,4.0&key="
     * followed by the map API key string resource.
     */
    private String getDirectionsUrl(LatLng origin, LatLng dest) {
        String str_origin = "origins=" + origin.latitude + "," + origin.longitude;
        String str_dest = "destinations=" + dest.latitude + "," + dest.longitude;
        String parameters = str_origin + "&" + str_dest + "&key=" +
                getString(R.string.google_map_api_key);

        // The parameters are appended directly to the API_GOOGLE_MAP_ETA prefix; no separator is
        // added here.
        return Constants.API_GOOGLE_MAP_ETA + parameters;
    }

    /**
     * A method to download json data from url
     */
    private String downloadUrl(String strUrl) throws IOException {
        // Performs a blocking GET and returns the whole body as one string. It must run off the
        // main thread, as GetDistanceMatrixTask does.
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);
            // Creating an http connection to communicate with url
            urlConnection = (HttpURLConnection) url.openConnection();
            // Connecting to url
            urlConnection.connect();
            // Reading data from url
            iStream = urlConnection.getInputStream();
            BufferedReader br = new BufferedReader(
                    new InputStreamReader(iStream));
            // Lines are joined without newline characters, which leaves JSON content unchanged for
            // parsing.
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            data = sb.toString();
            br.close();
        } catch (Exception e) {
            Log.e("Exception while downloading url", e.toString());
        } finally {
            // The stream and the connection are released on both the success and the failure path.
            if (iStream != null) {
                iStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return data;
    }

    /**
     * Volley-based variant of the ETA lookup. It shows the progress dialog, sends a GET to the
     * distance-matrix URL and fills the panel from the first element.
     */
    private void calculateETA(LatLng origin, LatLng dest) {

        showProgressBarWithoutHide();

        String API_TO_CALL = getDirectionsUrl(origin, dest);
        // the API key is left out of the log
        Log.e(TAG, "calculateETA URL : " + API_TO_CALL.split("&key=")[0]);

        GsonRequest<DistanceMatrixResponse> calculateETARequest = new GsonRequest<DistanceMatrixResponse>
                (Method.GET, API_TO_CALL, null, DistanceMatrixResponse.class, null, new Response.Listener<DistanceMatrixResponse>() {

                    @Override
                    public void onResponse(DistanceMatrixResponse response) {
                        Log.i(TAG, "calculateETARequest Response : " + response.getStatus());
                        hideProgressBar();

                        FragmentActivity activity = getActivity();
                        // The UI is touched only while attached. Non-OK statuses or missing rows
                        // end the callback without a message.
                        if (activity != null && isAdded()) {
                            if (response.getStatus() != null && response.getStatus().equals("OK")) {
                                if (response.getRows() != null && response.getRows().size() > 0 &&
                                        response.getRows().get(0).getElements() != null) {

                                    Element element = response.getRows().get(0).getElements().get(0);
                                    if (element != null && element.getStatus().equals("OK")) {

                                        String display_distance = null, display_time = null;
                                        String arrival_time = null;
                                        Distance distance = element.getDistance();
                                        if (distance != null) {
                                            display_distance = distance.getText();
                                        } else {
                                            Log.e(TAG, "distance not found");
                                        }

                                        Duration duration = element.getDuration();
                                        if (duration != null) {
                                            display_time = duration.getText();

                                            Calendar currentCal = Calendar.getInstance();
                                            currentCal.setTime(new Date());
                                            // Arrival is the current time plus duration.getValue()
                                            // seconds, the same calculation as in
                                            // GetDistanceMatrixTask.
                                            currentCal.add(Calendar.SECOND, duration.getValue());

                                            Date destDate = currentCal.getTime();

                                            SimpleDateFormat dateFormat = new SimpleDateFormat
                                                    ("HH:mm a", Locale.getDefault());
                                            arrival_time = dateFormat.format(destDate);
                                        } else {
                                            Log.e(TAG, "duration not found");
                                        }

                                        feedETAWindow(display_time, display_distance, arrival_time, true);
                                    } else {
                                        Log.e(TAG, "element status: " + element.getStatus());
                                    }
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are logged, shown in a Snackbar while attached, and the dialog is
                // dismissed in every case.
                Log.e(TAG, "calculateETARequest Response:" + error.getMessage());

                FragmentActivity activity = getActivity();
                if (activity != null && isAdded()) {
                    final String message = VolleyErrorHelper.getMessage(error, activity);
                    Log.i(TAG, "Response:" + message);
                    Snackbar.make(pickupPoint, message, Snackbar.LENGTH_LONG).show();
                }
                // hide the progress dialog
                hideProgressBar();

            }
        });

        // Adding request to volley request queue
        calculateETARequest.setShouldCache(false);
        // Single attempt with a 60-second timeout and no caching, queued with the application
        // context.
        calculateETARequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        MyVolley.getInstance(getActivity().getApplicationContext()).addToRequestQueue(calculateETARequest);
    }

    /**
     * Reveals the ETA panel in its collapsed state and fills it with either the duration and a
     * formatted distance and arrival line, or the trip-over text with the distance line hidden.
     */
    private void feedETAWindow(String display_time, String display_distance, String arrival_time, boolean isShowETA) {
        FragmentActivity activity = getActivity();
        // Called from asynchronous callbacks, so the views are updated only while the fragment is
        // attached.
        if (activity != null && isAdded()) {
            dragView.setVisibility(View.VISIBLE);
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

            if (isShowETA) {
                time.setText(display_time);
                distance.setVisibility(View.VISIBLE);
                // The eta_distance_reach_time resource receives the distance first and the arrival
                // time second.
                distance.setText(String.format(getString(R.string.eta_distance_reach_time), display_distance, arrival_time));
            } else {
                time.setText("Your trip is over");
                distance.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A method to hide progress dialog
     */
    private void hideProgressBar() {
        // Dismisses but keeps the instance, so showProgressBarWithoutHide can show the same dialog
        // again.
        if (progress != null) {
            progress.dismiss();
        }
    }

    /**
     * A method to show progress dialog
     */
    private void showProgressBarWithoutHide() {
        // Creates one dialog lazily and reuses it afterwards. It cannot be cancelled by the user,
        // so only hideProgressBar closes it, and calling this while it is already showing does
        // nothing.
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
