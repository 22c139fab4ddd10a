/*
 * Shows the signed-in user's shuttle tickets. When the view is created it fills the customer name
 * and profile photo from the session, then posts a GetTicketObjectsByUser JSON request. The
 * response list is kept in allTickets and mirrored into a spinner adapter in the same order, so a
 * spinner position indexes straight into allTickets. Each spinner selection calls updateUI, which
 * loads that ticket's barcode image and fills the pickup, drop, validity and type fields. One
 * lazily built progress dialog covers the screen while the request runs.
 */
package com.mellatix.shuttleservice.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.mellatix.shuttleservice.R;
import com.mellatix.shuttleservice.core.constants.Constants;
import com.mellatix.shuttleservice.core.pojo.GetTicketByUserRequest;
import com.mellatix.shuttleservice.core.pojo.GetTicketResponse;
import com.mellatix.shuttleservice.core.pojo.ResponseSample;
import com.mellatix.shuttleservice.core.pojo.UserParams;
import com.mellatix.shuttleservice.core.pojo.UserTickets;
import com.mellatix.shuttleservice.core.session.SessionManager;
import com.mellatix.shuttleservice.ui.adapter.PickPointAdapter;
import com.mellatix.shuttleservice.ui.utils.FragmentProvider;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.talrono.library.core.volley.GsonRequest;
import com.talrono.library.core.volley.MyVolley;
import com.talrono.library.core.volley.VolleyErrorHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class BarcodeFragment extends BaseFragment implements FragmentProvider, View.OnClickListener {

    private final String TAG = BarcodeFragment.class.getSimpleName();

    /**
     * Null until the first request creates it, then reused for later requests; hideProgressBar
     * tolerates the null.
     */
    private ProgressDialog progress;
    private TextView ticketType;
    private TextView validity;
    private TextView dropPoint;
    private TextView pickupPoint;
    private ProgressBar progressBar;
    private ProgressBar progressProfileImg;
    private ImageView imgBarcode;
    private ImageView profileImg;
    private Spinner currentTicket;
    private PickPointAdapter currentTicketAdapter;
    private TextView customerId;
    private String customer_id;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    /**
     * Starts empty and is replaced wholesale by the server list. The spinner adapter is built from
     * it in the same order, which the selection listener relies on when it indexes by position.
     */
    private ArrayList<UserTickets> allTickets = new ArrayList<>();

    /**
     * Default Constructor
     */
    public BarcodeFragment() {
    }

    @Override
    public BaseFragment createFragment(Bundle arguments) {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.action_barcode);

        // Read once here, before any view exists, and formatted into the customer line in
        // onViewCreated.
        customer_id = SessionManager.getInstance().getUserName();
        imageLoader = MyVolley.getInstance(getActivity()).getImageLoader();

        // The app logo is shown while loading, for an empty URI and on failure. Images are cached
        // in memory and on disk, and EXIF orientation is taken into account.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_app_logo)
                .showImageForEmptyUri(R.drawable.img_app_logo)
                .showImageOnFail(R.drawable.img_app_logo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_barcode, container, false);

        ticketType = (TextView) view.findViewById(R.id.ticketType);
        validity = (TextView) view.findViewById(R.id.validity);
        dropPoint = (TextView) view.findViewById(R.id.dropPoint);
        pickupPoint = (TextView) view.findViewById(R.id.pickupPoint);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressProfileImg = (ProgressBar) view.findViewById(R.id.progressProfileImg);
        imgBarcode = (ImageView) view.findViewById(R.id.imgBarcode);
        profileImg = (ImageView) view.findViewById(R.id.profileImg);
        currentTicket = (Spinner) view.findViewById(R.id.currentTicket);
        customerId = (TextView) view.findViewById(R.id.customerId);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The customer_name format string receives the session user name as its argument.
        customerId.setText(String.format(getString(R.string.customer_name), customer_id));

        /** Display the profile image if the session has one **/
        final String profileUrl = SessionManager.getInstance().getProfileUrl();
        // A null or empty URL skips the loader entirely, so profileImg keeps whatever the layout
        // gives it and the small progress bar never appears.
        if (profileUrl != null && profileUrl.length() > 0)
            imageLoader.displayImage(profileUrl, profileImg, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    progressProfileImg.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    progressProfileImg.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    progressProfileImg.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    progressProfileImg.setVisibility(View.GONE);
                }
            });

        // Volley delivers the response on the main thread after this method returns, so the
        // selection listener below is already attached when the adapter gets set.
        getAllTickets();

        currentTicket.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Ignores selection events that fire before any tickets have arrived.
                if (currentTicketAdapter != null && currentTicketAdapter.getCount() > 0) {
                    // Position maps directly into allTickets because tempList was built from it in
                    // order: picking the third spinner entry shows allTickets.get(2).
                    UserTickets selectedTicket = allTickets.get(position);
                    Log.i(TAG, "List value: " + selectedTicket.getTicketname());
                    updateUI(selectedTicket);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Refreshes every detail field from one ticket. Null text fields become empty strings, so
     * values from a previously selected ticket are overwritten rather than left showing.
     */
    private void updateUI(UserTickets selectedTicket) {

        // A null or empty barcode URL shows the logo through showImageForEmptyUri. progressBar is
        // visible only between the start callback and a terminal one.
        imageLoader.displayImage(selectedTicket.getBarcodeurl(), imgBarcode, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                progressBar.setVisibility(View.GONE);
            }
        });

        pickupPoint.setText(selectedTicket.getPickuppoint() != null ? selectedTicket.getPickuppoint() : "");
        dropPoint.setText(selectedTicket.getDroppoint() != null ? selectedTicket.getDroppoint() : "");
        // Each end is formatted on its own. If both are missing or unparsable, the label reads
        // just " - ".
        String validityString = validateDate(selectedTicket.getValidityStart()) + " - " + validateDate(selectedTicket.getValidityEnd());
        validity.setText(validityString);
        ticketType.setText(selectedTicket.getTickettype() != null ? selectedTicket.getTickettype() : "");
    }

    /**
     * Reformats a server timestamp for display and returns an empty string for null or unparsable
     * input instead of throwing.
     */
    private String validateDate(String responseDate) {
        // Expects year-month-day, a literal T, then hours, minutes and seconds. parse ignores
        // trailing text after the seconds, while a value with a space in place of the T fails.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        Date date = null;
        try {
            date = responseDate != null ? df.parse(responseDate) : null;
        } catch (ParseException e) {
            // The exception is only printed; date stays null and leads to the empty result below.
            e.printStackTrace();
        }
        if (date == null)
            return "";
        // The output pattern comes from the ticket_validity_date_format string resource, so it
        // follows whichever resource set is active.
        SimpleDateFormat destination = new SimpleDateFormat(getString(R.string.ticket_validity_date_format), Locale.getDefault());
        return destination.format(date);
    }

    /**
     * Loads every ticket for the session user. Results reach the screen only through the listener,
     * which replaces allTickets and the spinner adapter.
     */
    private void getAllTickets() {
        showProgressBarWithoutHide();

        GetTicketByUserRequest getTicketByUserRequest = new GetTicketByUserRequest();
        // The body names the interface and method that the server dispatches on; the user goes in
        // the parameters object as username.
        getTicketByUserRequest.setInterface("RestAPI");
        getTicketByUserRequest.setMethod("GetTicketObjectsByUser");

        UserParams params = new UserParams();
        params.setUsername(SessionManager.getInstance().getUserName());
        getTicketByUserRequest.setParameters(params);

        Gson gson = new Gson();
        final String jsonData = gson.toJson(getTicketByUserRequest, GetTicketByUserRequest.class);
        Log.i(TAG, "Method: GetTicketObjectsByUser\nRequest: \n" + jsonData);

        GsonRequest<GetTicketResponse> request = new GsonRequest<>(
                Request.Method.POST,
                Constants.SERVER_URL + "/api/webAPI.ashx",
                jsonData,
                GetTicketResponse.class,
                null,
                new Response.Listener<GetTicketResponse>() {
                    @Override
                    public void onResponse(GetTicketResponse response) {
                        Log.i(TAG, "getTicketByUserRequest Response : " + response.getUserTicketList());
                        Log.i(TAG, "getTicketByUserRequest list size:" + (response.getUserTicketList() != null ? response.getUserTicketList().size() : 0));
                        // Dismissed before the attach and empty checks, so the blocking dialog
                        // closes even when the result is discarded.
                        hideProgressBar();

                        Activity activity = getActivity();
                        // Returns early if the fragment has left its activity or the list is null
                        // or empty. In that case the spinner gets no adapter and the ticket fields
                        // stay blank.
                        if (activity == null || !isAdded() || (response.getUserTicketList() == null || response.getUserTicketList().size() <= 0))
                            return;

                        ArrayList<ResponseSample> tempList = new ArrayList<>();
                        allTickets = response.getUserTicketList();
                        // Each spinner entry shows the ticket code and carries the barcode URL as
                        // its value.
                        for (UserTickets userTickets : allTickets) {
                            ResponseSample value = new ResponseSample();
                            value.setDisplay(userTickets.getTicketcode());
                            value.setValue(userTickets.getBarcodeurl());
                            tempList.add(value);
                        }

                        // Installing the adapter lets the spinner select its first entry. That
                        // selection callback then fills the details through updateUI.
                        currentTicketAdapter = new PickPointAdapter(getActivity(), tempList);
                        currentTicket.setAdapter(currentTicketAdapter);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "getTicketByUserRequest Response:" + error.getMessage());
                        Activity activity = getActivity();
                        // The snackbar needs a live view hierarchy, so it is shown only while
                        // attached. The dialog is dismissed either way.
                        if (activity != null && isAdded()) {
                            String errorMsg = VolleyErrorHelper.getMessage(error, getActivity());
                            Log.i(TAG, "Response:" + errorMsg);
                            Snackbar.make(imgBarcode, errorMsg, Snackbar.LENGTH_LONG).show();
                        }
                        hideProgressBar();
                    }
                }
        );
        // Ticket lists are never served from Volley's response cache.
        request.setShouldCache(false);
        // A 60-second timeout with zero retries, so the POST is not resent automatically. The
        // backoff multiplier has no effect when there are no retries.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyVolley.getInstance(getActivity()).addToRequestQueue(request);
    }

    @Override
    public void onClick(View v) {
    }

    private void hideProgressBar() {
        if (progress != null)
            progress.dismiss();
    }

    /**
     * Builds the dialog once and shows it again on later calls. It is not cancelable, so the back
     * key does not dismiss it and only hideProgressBar closes it.
     */
    private void showProgressBarWithoutHide() {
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
