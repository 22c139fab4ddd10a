/*
 * Lets the signed-in user move one of their current passes to another bus time. On view creation
 * it loads the user's reschedulable tickets, keeps those valid today and fills the ticket spinner;
 * picking a ticket or a trip type then fetches that route's bus timings into a second spinner. The
 * check button asks the server for seats at the chosen time and sets isAvailabilityChecked, which
 * the reschedule button requires before it sends the change; a new ticket, trip type or timing
 * selection clears that flag again. All requests shown post JSON through Volley to the same web
 * API endpoint, and they share one progress dialog.
 */
package com.mellatix.shuttleservice.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.mellatix.shuttleservice.R;
import com.mellatix.shuttleservice.core.constants.Constants;
import com.mellatix.shuttleservice.core.pojo.AvailableTicketRequest;
import com.mellatix.shuttleservice.core.pojo.AvailableTicketResponse;
import com.mellatix.shuttleservice.core.pojo.AvailableTicketsParams;
import com.mellatix.shuttleservice.core.pojo.GetPickPointResponse;
import com.mellatix.shuttleservice.core.pojo.GetTicketByUserRequest;
import com.mellatix.shuttleservice.core.pojo.GetTicketDetailsResponse;
import com.mellatix.shuttleservice.core.pojo.GetTicketDisplayResponse;
import com.mellatix.shuttleservice.core.pojo.RenewAvailableTicketParams;
import com.mellatix.shuttleservice.core.pojo.RenewAvailableTicketRequest;
import com.mellatix.shuttleservice.core.pojo.ResponseSample;
import com.mellatix.shuttleservice.core.pojo.UserParams;
import com.mellatix.shuttleservice.core.pojo.UserTicketObj;
import com.mellatix.shuttleservice.core.pojo.UserTickets;
import com.mellatix.shuttleservice.core.session.SessionManager;
import com.mellatix.shuttleservice.ui.adapter.PickPointAdapter;
import com.mellatix.shuttleservice.ui.utils.FragmentProvider;
import com.talrono.library.core.volley.GsonRequest;
import com.talrono.library.core.volley.MyVolley;
import com.talrono.library.core.volley.VolleyErrorHelper;
import com.talrono.library.ui.dialog.ConfirmDialog;
import com.talrono.library.ui.dialog.OnDialogClickListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RescheduleMyTripFragment extends BaseFragment implements FragmentProvider, View.OnClickListener {

    private final String TAG = RescheduleMyTripFragment.class.getSimpleName();

    /**
     * Display-only views, but the pickup and drop text is read back as the route for later timing
     * and availability requests, and pickupPoint also anchors every Snackbar.
     */
    private TextView noOfSeats, dropPoint, pickupPoint, validity,customerId;
    /**
     * Master id of the selected ticket as a string; it is sent with the availability check and
     * stays empty until a ticket is selected.
     */
    String ticketMasterID = "";

     /**
      * Gate for the reschedule button: it is set true only by an availability response that
      * reports seats, and each spinner selection resets it to false.
      */
     boolean isAvailabilityChecked = false;
    /**
     * Created lazily by showProgressBarWithoutHide and then reused, so every request shows and
     * hides the same dialog.
     */
    private ProgressDialog progress;

    /**
     * Session user name, read in onViewCreated before the first request; every request sends it as
     * the username parameter.
     */
    private String customer_id;
    private Spinner currentTicket, busTiming, tripType;

    private Double current_price = 0.00;
    /**
     * Transaction id of the chosen ticket; it stays null until a ticket is selected, which stops
     * the trip-type listener from loading timings too early.
     */
    private String selected_ticket = null;

    /**
     * Holds only today's valid tickets, in the same order as the ticket spinner's entries, so a
     * spinner position indexes both.
     */
    private ArrayList<UserTicketObj> userAllTicketList = new ArrayList<>();
    /**
     * Both stay null until their first response arrives; callers treat a null or empty adapter as
     * nothing loaded.
     */
    private PickPointAdapter busTimeAdapter, currentTicketAdapter;

   /**
    * Start and end codes of the selected ticket, used to strip matching entries from the
    * bus-timing list.
    */
   String startcode="";
    String endcode="";

    @Override
    public BaseFragment createFragment(Bundle extras) {
        // Returns null rather than an instance, and the extras are ignored.
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set in onCreate, before any view exists, since it needs no layout.
        setToolbarTitle(R.string.action_reschedule_trip);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.fragment_reschedule_trip, container, false);

        noOfSeats = view.findViewById(R.id.noOfSeats);
        busTiming = view.findViewById(R.id.busTiming);
        tripType = view.findViewById(R.id.tripType);
        validity = view.findViewById(R.id.validity);
        dropPoint = view.findViewById(R.id.dropPoint);
        pickupPoint = view.findViewById(R.id.pickupPoint);
        currentTicket = view.findViewById(R.id.currentTicket);
        customerId=view.findViewById(R.id.customerId);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // customer_id must be set before getAllTickets, because that request sends it as the
        // username.
        customer_id = SessionManager.getInstance().getUserName();
        customerId.setText(String.format(getString(R.string.customer_name), customer_id));
        // getAllTickets is asynchronous, so the listeners below are in place before its response
        // sets the ticket adapter.
        getAllTickets();

        currentTicket.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The seats line is reset to zero seats and zero price, because any earlier result
                // belonged to the previous ticket.
                noOfSeats.setText(String.format(getString(R.string.no_of_seats_with_rs), 0, 0));

                // The position is used directly on userAllTicketList, which holds the same tickets
                // in the same order as the adapter list.
                if (currentTicketAdapter != null && currentTicketAdapter.getCount() > 0) {
                    UserTicketObj selectedTicket = userAllTicketList.get(position);
                    // A new ticket makes any earlier seat check invalid.
                    isAvailabilityChecked= false;
                    if (selectedTicket != null) {
                        startcode= selectedTicket.getStartcode();
                        endcode= selectedTicket.getEndcode();
                        // Concatenating with an empty string turns the master id into text
                        // whatever its numeric type.
                        ticketMasterID= selectedTicket.getTicketmasterid()+"";
                        pickupPoint.setText((selectedTicket.getStartlocation() != null) ? selectedTicket.getStartlocation() : "");
                        dropPoint.setText((selectedTicket.getEndlocation() != null) ? selectedTicket.getEndlocation() : "");
                        // Both ends go through validateDate, so the range shows in the
                        // ticket_validity_date_format resource pattern instead of the raw server
                        // timestamp.
                        String validityString = validateDate(selectedTicket.getValidityStart()) + " - "
                                + validateDate(selectedTicket.getValidityEnd());
                        validity.setText(validityString);
                        selected_ticket= selectedTicket.getTicketTransId().toString();

                    }
                    // Timings use the ticket's own start and end names and the trip type currently
                    // selected.
                    if (selected_ticket != null) {
                        getBusTimingById(selectedTicket.getStartlocation(), selectedTicket.getEndlocation(), tripType.getSelectedItem().toString());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        tripType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A new trip type changes which server method lists timings, so the timings are
                // reloaded for the route already shown in the text views.
                noOfSeats.setText(String.format(getString(R.string.no_of_seats_with_rs), 0, 0));
                isAvailabilityChecked = false;
                if (selected_ticket != null) {
                    getBusTimingById(pickupPoint.getText().toString(), dropPoint.getText().toString(), tripType.getSelectedItem().toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // A new bus time sends no request; it only clears the seat result and the flag so the user
        // has to check again.
        busTiming.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                noOfSeats.setText(String.format(getString(R.string.no_of_seats_with_rs), 0, 0));
                isAvailabilityChecked = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // All three buttons go through this fragment's onClick.
        view.findViewById(R.id.btnCheckTicket).setOnClickListener(this);
        view.findViewById(R.id.btnCancel).setOnClickListener(this);
        view.findViewById(R.id.btnReschedule).setOnClickListener(this);
    }

    /**
     * Parses a server timestamp in yyyy-MM-dd'T'HH:mm:ss form and reformats it with the
     * ticket_validity_date_format string resource, in the default locale.
     */
    private String validateDate(String responseDate) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        Date date = null;
        try {
            date = df.parse(responseDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat destination = new SimpleDateFormat(getString(R.string.ticket_validity_date_format), Locale.getDefault());
        return destination.format(date);
    }

    /**
     * Posts GetAllReschedule for the current user, then keeps only tickets valid today and feeds
     * them to the ticket spinner as code and transaction-id pairs.
     */
    private void getAllTickets() {
        showProgressBarWithoutHide();
        final GetTicketByUserRequest getTicketByUserRequest = new GetTicketByUserRequest();
        getTicketByUserRequest.setInterface("RestAPI");
        getTicketByUserRequest.setMethod("GetAllReschedule");
        UserParams params = new UserParams();
        params.setUsername(customer_id);
        getTicketByUserRequest.setParameters(params);
        Gson gson = new Gson();
        String jsonData = gson.toJson(getTicketByUserRequest, GetTicketByUserRequest.class);

        GsonRequest<GetTicketDetailsResponse> request = new GsonRequest<GetTicketDetailsResponse>(
                Request.Method.POST, Constants.SERVER_URL + "/api/webAPI.ashx",
                jsonData, GetTicketDetailsResponse.class, null,
                new Response.Listener<GetTicketDetailsResponse>() {
                    @Override
                    public void onResponse(GetTicketDetailsResponse response) {
                        hideProgressBar();
                       // A null or empty list shows a non-cancelable dialog whose OK closes the
                       // host activity; an exception while building the dialog is swallowed.
                       if(response.getUserTicketList() == null || response.getUserTicketList().size()==0){
                           try {
                               AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                               builder.setMessage("No active pass available.")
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



                        // Each kept ticket becomes an entry that shows its ticket code and carries
                        // its transaction id as the value read back at reschedule time.
                        ArrayList<ResponseSample> tempList = new ArrayList<>();
                        if (response.getUserTicketList() != null && response.getUserTicketList().size() > 0) {
                            ArrayList<UserTicketObj> tmpUserAllTicketList = response.getUserTicketList();
                            // The list is replaced, not appended to, so a reload cannot leave
                            // stale tickets whose positions no longer match the spinner.
                            userAllTicketList = new ArrayList<>();
                            for (final UserTicketObj userTickets : tmpUserAllTicketList){

                                // Calendar months are zero-based, so the month is shifted by one
                                // when the date string is built below.
                                Calendar c = Calendar.getInstance();
                                int yy = c.get(Calendar.YEAR);
                                int mm = c.get(Calendar.MONTH);
                                int dd = c.get(Calendar.DAY_OF_MONTH);

                                SimpleDateFormat format= new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                try {
                                    Date dateStart= format.parse(userTickets.getValidityStart());
                                    Date dateEnd = format.parse(userTickets.getValidityEnd());
                                    // Today is rebuilt at midnight from unpadded parts; for
                                    // example month index 2 and day 5 give a string with
                                    // -3-5T00:00:00, which the pattern still parses because
                                    // numeric fields are not read at a fixed width.
                                    Date dateCurr= format.parse(yy+"-"+(mm+1)+"-"+dd+"T00:00:00");

                                    // keep only tickets valid today
                                    if(!dateCurr.after(dateEnd) && !dateCurr.before(dateStart)){
                                        // Bounds are compared against today's midnight, so a
                                        // ticket ending at any time today is kept, while one
                                        // starting later today is left out because midnight falls
                                        // before its start.
                                        userAllTicketList.add(userTickets);
                                        ResponseSample value = new ResponseSample();
                                        value.setDisplay(userTickets.getTicketcode());
                                        value.setValue(userTickets.getTicketTransId().toString());
                                        tempList.add(value);
                                    }


                                } catch (Exception ex) {
                                    // A ticket whose dates fail to parse lands here and is left
                                    // out of both lists.
                                    ex.getMessage();
                                }
                            }




                            // This runs even when every ticket was filtered out, leaving the
                            // ticket spinner with an empty adapter and no dialog.
                            feedAdapter(1, tempList);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMsg = VolleyErrorHelper.getMessage(error, getActivity());
                Snackbar.make(pickupPoint, errorMsg, Snackbar.LENGTH_LONG).show();
                hideProgressBar();
            }
        });
        request.setShouldCache(false);
        // 60 second timeout and zero retries, so Volley sends each POST at most once; the same
        // policy is used by every request in this class.
        request.setRetryPolicy(new
                DefaultRetryPolicy(60000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyVolley.getInstance(getActivity()).addToRequestQueue(request);
    }

    /**
     * Picks the timing method by trip type: "pickup" in any case uses the pickup method, and every
     * other value uses the drop method.
     */
    private void getBusTimingById(String pointstart, String pointend, String trip_type) {
        showProgressBarWithoutHide();

        final GetTicketByUserRequest getTicketByUserRequest = new GetTicketByUserRequest();
        getTicketByUserRequest.setInterface("RestAPI");
        if (trip_type.equalsIgnoreCase("pickup")) {
            getTicketByUserRequest.setMethod("getTriptimesPickup_mll");
        } else {
            getTicketByUserRequest.setMethod("getTripTimesDrop_mll");
        }
        UserParams params = new UserParams();
        params.setUsername(customer_id);
        params.setPointstart(pointstart);
        params.setPointend(pointend);
        getTicketByUserRequest.setParameters(params);
        Gson gson = new Gson();
        String jsonData = gson.toJson(getTicketByUserRequest, GetTicketByUserRequest.class);

        GsonRequest<GetPickPointResponse> request = new GsonRequest<GetPickPointResponse>(
                Request.Method.POST, Constants.SERVER_URL + "/api/webAPI.ashx",
                jsonData, GetPickPointResponse.class, null,
                new Response.Listener<GetPickPointResponse>() {
                    @Override
                    public void onResponse(GetPickPointResponse response) {
                        // retResponse refers to the same object as response, so the removals below
                        // change the received list in place.
                        GetPickPointResponse retResponse = response;
                        hideProgressBar();

                        final Activity activity = getActivity();
                        // Nothing is fed when the fragment is detached or the list is empty; the
                        // timing spinner then keeps its previous adapter, while the progress
                        // dialog has already been hidden.
                        if (activity != null && isAdded() && response.getValue() != null && response.getValue().size() > 0) {
                            // drop the entries matching the ticket's start and end codes
                            for(int iter=response.getValue().size()-1;iter>=0;iter--)
                            {
                                // Walking from the end means removing index iter never shifts an
                                // entry that has not been checked yet; for a list of four where
                                // index 1 matches startcode, indexes 3 and 2 are already done when
                                // 1 is removed.
                                if(response.getValue().get(iter).getValue().equals(startcode))
                                {
                                    retResponse.getValue().remove(iter);
                                }else if(response.getValue().get(iter).getValue().equals(endcode))
                                {
                                    retResponse.getValue().remove(iter);
                                }
                            }


                            // Installing a new timing adapter replaces the spinner's entries and
                            // its selection.
                            feedAdapter(2, retResponse.getValue());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Activity activity = getActivity();
                if (activity != null && isAdded()) {
                    String errorMsg = VolleyErrorHelper.getMessage(error, activity);
                    Snackbar.make(pickupPoint, errorMsg, Snackbar.LENGTH_LONG).show();
                }
                hideProgressBar();
            }
        });
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyVolley.getInstance(getActivity()).addToRequestQueue(request);
    }

    /**
     * Code 1 targets the ticket spinner and code 2 the timing spinner; any other code is ignored.
     * Each call builds a fresh adapter, so the caller's list becomes the spinner's data.
     */
    private void feedAdapter(int feedTo, ArrayList<ResponseSample> valueList) {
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
     * Posts getticketDisplay for one ticket id and, when the response carries a value, copies its
     * pickup, drop and validity into the text views through updatePoint.
     */
    private void getDisplayValue(String ticketId) {
        showProgressBarWithoutHide();
        final GetTicketByUserRequest getTicketByUserRequest = new GetTicketByUserRequest();
        getTicketByUserRequest.setInterface("RestAPI");
        getTicketByUserRequest.setMethod("getticketDisplay");
        UserParams params = new UserParams();
        params.setUsername(customer_id);
        params.setTicketId(ticketId);
        getTicketByUserRequest.setParameters(params);
        Gson gson = new Gson();
        String jsonData = gson.toJson(getTicketByUserRequest, GetTicketByUserRequest.class);
        GsonRequest<GetTicketDisplayResponse> request = new GsonRequest<GetTicketDisplayResponse>(
                Request.Method.POST, Constants.SERVER_URL + "/api/webAPI.ashx",
                jsonData, GetTicketDisplayResponse.class, null,
                new Response.Listener<GetTicketDisplayResponse>() {
                    @Override
                    public void onResponse(GetTicketDisplayResponse response) {
                        if (response.getValue() != null) {
                            updatePoint(response.getValue());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMsg = VolleyErrorHelper.getMessage(error, getActivity());
                Snackbar.make(pickupPoint, errorMsg, Snackbar.LENGTH_LONG).show();
                hideProgressBar();
            }
        });
        request.setShouldCache(false);
        request.setRetryPolicy(new
                DefaultRetryPolicy(60000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyVolley.getInstance(getActivity()).addToRequestQueue(request);
    }

    private void updatePoint(UserTickets userTickets) {
        pickupPoint.setText(new StringBuilder().append(userTickets.getPickup()));
        dropPoint.setText(new StringBuilder().append(userTickets.getDrop()));
        validity.setText(userTickets.getValidity());
    }

    @Override
    public void onClick(View view) {
        // Cancel closes the host activity directly; reschedule is refused with a message dialog
        // until an availability check has succeeded.
        switch (view.getId()) {
            case R.id.btnCheckTicket:
                checkAvailableTickets();
                break;
            case R.id.btnCancel:
                getActivity().finish();
                break;
            case R.id.btnReschedule:
                if(isAvailabilityChecked){
                    // goTo 2 makes the result appear as a persistent Snackbar whose Ok closes the
                    // activity.
                    checkAndApplyReschedule("applyRecheudle", 2);
                }else{
                    Constants.showMessageDialog(getActivity(), "Kindly check Seat Availability first.");
                }
                break;
        }
    }

    /**
     * Asks the server how many seats are free on the chosen time for the displayed route, today's
     * date and the ticket's master id, and shows the answer in noOfSeats.
     */
    private void checkAvailableTickets() {
        showProgressBarWithoutHide();
        // Without loaded timings there is no time to send, so the dialog that was just shown is
        // hidden and a Snackbar explains why.
        if (busTimeAdapter == null || busTimeAdapter.getCount() == 0) {
            hideProgressBar();
            Snackbar.make(pickupPoint, "Unable to find bus timings", Snackbar.LENGTH_LONG).show();
            return;
        }
        AvailableTicketRequest availableTicketRequest = new AvailableTicketRequest();
        availableTicketRequest.setInterface("RestAPI");
        availableTicketRequest.setMethod("getAvailableTickets_mll");
        AvailableTicketsParams params = new AvailableTicketsParams();
        params.setUsername(customer_id);
        params.setPointStart(pickupPoint.getText().toString());
        params.setPointEnd(dropPoint.getText().toString());
        // Pickup sends the chosen time as the start and -1 as the end, drop does the reverse; with
        // any other trip type neither time is set.
        if (tripType.getSelectedItem().toString().equalsIgnoreCase("Pickup")) {
            // The selected spinner position indexes the timing adapter, whose item value is the
            // time sent to the server.
            params.setStartTime(busTimeAdapter.getItem(busTiming.getSelectedItemPosition()).getValue());
            params.setEndTime("-1");

        } else if (tripType.getSelectedItem().toString().equalsIgnoreCase("Drop")) {
            params.setStartTime("-1");
            params.setEndTime(busTimeAdapter.getItem(busTiming.getSelectedItemPosition()).getValue());
        }

        params.setTicketMasterId(ticketMasterID);

        Calendar c = Calendar.getInstance();
        int yy = c.get(Calendar.YEAR);
        int mm = c.get(Calendar.MONTH);
        int dd = c.get(Calendar.DAY_OF_MONTH);

        SimpleDateFormat format= new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // The trip date is sent as month/day/year without padding; for example month index 2 and
        // day 5 give 3/5/ followed by the year.
        String dateCurr = (mm+1)+"/"+dd+"/"+yy ;
        params.setTripDate(dateCurr);
        availableTicketRequest.setParameters(params);

        Gson gson = new Gson();
        String jsonData = gson.toJson(availableTicketRequest, AvailableTicketRequest.class);

        GsonRequest<AvailableTicketResponse> request = new
                GsonRequest<AvailableTicketResponse>(
                Request.Method.POST, Constants.SERVER_URL + "/api/webAPI.ashx",
                jsonData, AvailableTicketResponse.class, null,
                new Response.Listener<AvailableTicketResponse>() {
                    @Override
                    public void onResponse(AvailableTicketResponse response) {
                        hideProgressBar();
                        // The response pair is read as seat count in display and price in value.
                        String numOfTickets = response.getValue().getDisplay();
                        String ticketPrice = response.getValue().getValue();

                        // No seats is reported for a count of "-1" or "NOT STARTED", or a price
                        // with no digit such as an empty string; only the else branch sets the
                        // flag.
                        if ("-1".equals(numOfTickets) || "NOT STARTED".equals(numOfTickets) || !ticketPrice.matches(".*\\d.*") ) {
                            noOfSeats.setText(new StringBuilder()
                                    .append(getString(R.string.no_ticket_available)));
                        } else {
                            isAvailabilityChecked=true;
                            ticketPrice = "0";
                            noOfSeats.setText(String.format(
                                        getString(R.string.no_of_seats_with_rs),
                                        numOfTickets, ticketPrice));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMsg = VolleyErrorHelper.getMessage(error, getActivity());
                Snackbar.make(pickupPoint, errorMsg, Snackbar.LENGTH_LONG).show();
                hideProgressBar();
            }
        });
        request.setShouldCache(false);
        request.setRetryPolicy(new
                DefaultRetryPolicy(60000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyVolley.getInstance(getActivity()).addToRequestQueue(request);
    }

    /**
     * Sends the selected ticket's transaction id and the chosen time under the given server
     * method, then hands the result to performActionFor with goTo; both spinners must already hold
     * entries.
     */
    private void checkAndApplyReschedule(final String method, final int goTo) {
        showProgressBarWithoutHide();
        if (currentTicketAdapter == null || currentTicketAdapter.getCount() == 0) {
            hideProgressBar();
            Snackbar.make(pickupPoint, R.string.err_unable_to_find_ticket, Snackbar.LENGTH_LONG).show();
        } else if (busTimeAdapter == null || busTimeAdapter.getCount() == 0) {
            hideProgressBar();
            Snackbar.make(pickupPoint, "Unable to find bus timings", Snackbar.LENGTH_LONG).show();
        } else {
            RenewAvailableTicketRequest availableTicketRequest = new RenewAvailableTicketRequest();
            availableTicketRequest.setInterface("RestAPI");
            availableTicketRequest.setMethod(method);
            RenewAvailableTicketParams params = new RenewAvailableTicketParams();
            params.setUsername(customer_id);
            // The ticket adapter's item value is the transaction id stored when the ticket list
            // was built.
            params.setTicketId(currentTicketAdapter.getItem(currentTicket.getSelectedItemPosition()).getValue());
            params.setNewTime(busTimeAdapter.getItem(busTiming.getSelectedItemPosition()).getValue());
            availableTicketRequest.setParameters(params);

            Gson gson = new Gson();
            String jsonData = gson.toJson(availableTicketRequest, RenewAvailableTicketRequest.class);
            GsonRequest<AvailableTicketResponse> request = new GsonRequest<>(
                    Request.Method.POST, Constants.SERVER_URL + "/api/webAPI.ashx",
                    jsonData, AvailableTicketResponse.class, null,
                    new Response.Listener<AvailableTicketResponse>() {
                        @Override
                        public void onResponse(AvailableTicketResponse response) {
                            hideProgressBar();
                            // The display and value fields are handed on as the seat count or
                            // message, and the price.
                            performActionFor(goTo, response.getValue().getDisplay(), response.getValue().getValue());
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    String errorMsg = VolleyErrorHelper.getMessage(error, getActivity());
                    Snackbar.make(pickupPoint, errorMsg, Snackbar.LENGTH_LONG).show();
                    hideProgressBar();
                }
            });
            request.setShouldCache(false);
            request.setRetryPolicy(new
                    DefaultRetryPolicy(60000, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MyVolley.getInstance(getActivity()).addToRequestQueue(request);
        }
    }

    /**
     * goTo 1 shows the seat count and price, or the no-ticket text when the count is "-1"; goTo 2
     * shows the server's display text until the user taps Ok, which closes the activity. Other
     * codes do nothing.
     */
    private void performActionFor(int goTo, String numOfTicket, String ticketPrice) {
        switch (goTo) {
            case 1:
                if ("-1".equals(numOfTicket)) {
                    noOfSeats.setText(new StringBuilder().append(getString(R.string.no_ticket_available)));
                } else {
                    noOfSeats.setText(String.format(getString(R.string.no_of_seats_with_rs), numOfTicket, ticketPrice));
                }
                break;
            case 2:
                Snackbar.make(pickupPoint, numOfTicket, Snackbar.LENGTH_INDEFINITE)
                        .setAction("Ok", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getActivity().finish();
                            }
                        })
                        .show();
                break;
        }
    }

    /**
     * Asks before leaving: the positive button closes the host activity and any other button only
     * dismisses the dialog.
     */
    private void showConfirmDialog() {
        ConfirmDialog confirmDialog = ConfirmDialog.newInstance("Cancel Purchase Pass",
                "Are you sure you want to exit from screen", "Confirm", "Cancel");
        confirmDialog.setOnClickListener(new OnDialogClickListener() {
            @Override
            public void onDialogClick(DialogInterface dialogInterface, int which, Object o) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    getActivity().finish();
                } else {
                    dialogInterface.dismiss();
                }
            }
        });
        ConfirmDialog.show(confirmDialog, getActivity());
    }

    /**
     * The null check covers calls made before any request has created the dialog.
     */
    private void hideProgressBar() {
        if (progress != null) {
            progress.dismiss();
        }
    }

    /**
     * Builds a non-cancelable spinner dialog on first use and re-shows the same one later; the
     * isShowing check keeps it from being shown twice. Overlapping requests share this one dialog,
     * so whichever response arrives first hides it.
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
