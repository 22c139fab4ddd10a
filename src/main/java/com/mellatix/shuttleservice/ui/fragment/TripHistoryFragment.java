/*
 * Shows one tab of a user's trip history as a vertical RecyclerView, with separate panels for an
 * empty list and a failed load. The caller supplies a status, a tab position and a starting list
 * through newInstance; onCreate reads them back and onViewCreated renders them through
 * populateList. populateList runs again whenever the fragment receives a user-visible hint while
 * visible. getBookingHistory posts a getTripsByUser request for the session user, filters the
 * returned trips by status unless the position is 1, and re-renders. Pull-to-refresh and taps on
 * the error panel both hand the reload to the parent AllTripsFragment for this position.
 */
package com.mellatix.shuttleservice.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.mellatix.shuttleservice.R;
import com.mellatix.shuttleservice.core.pojo.GetTicketByUserRequest;
import com.mellatix.shuttleservice.core.pojo.GetTripByUserResponse;
import com.mellatix.shuttleservice.core.pojo.TripHistory;
import com.mellatix.shuttleservice.core.pojo.UserParams;
import com.mellatix.shuttleservice.core.session.SessionManager;
import com.mellatix.shuttleservice.ui.adapter.TripHistoryAdapter;
import com.mellatix.shuttleservice.ui.utils.FragmentProvider;
import com.talrono.library.core.constants.Constants;
import com.talrono.library.core.volley.GsonRequest;
import com.talrono.library.core.volley.MyVolley;
import com.talrono.library.core.volley.VolleyErrorHelper;

import java.util.ArrayList;

public class TripHistoryFragment extends BaseFragment implements FragmentProvider, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private final String TAG = "TripHistoryFragment";
    private RecyclerView listAllHistory;
    private RelativeLayout errorView, emptyView;
    /**
     * Tab index for this page. In getBookingHistory, 1 keeps every trip unfiltered; the value is
     * also passed to the parent's refreshList.
     */
    private int position;
    /**
     * Starts as "All" from the constructor and is replaced by the "status" argument in onCreate.
     * It is compared case-insensitively with each trip's status.
     */
    private String status;
    /**
     * Created lazily by showProgressBarWithoutHide and then reused; hideProgressBar only dismisses
     * it.
     */
    private ProgressDialog progress;
    private TripHistoryAdapter tripHistoryAdapter;
    /**
     * Can become null when the arguments carry no "tempList" entry, because Bundle returns null
     * for a missing key; populateList treats null as empty.
     */
    private ArrayList<TripHistory> historyList = new ArrayList<>();
    private SwipeRefreshLayout swipe_refresh;

    public TripHistoryFragment() {
        // Default Constructor
        this.status = "All";
    }

    /**
     * Builds and returns a separate fragment and leaves this instance untouched. The three bundle
     * keys must match the ones onCreate reads.
     */
    public TripHistoryFragment newInstance(ArrayList<TripHistory> tempList, String status, int position) {
        TripHistoryFragment fragment = new TripHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        bundle.putInt("position", position);
        bundle.putParcelableArrayList("tempList", tempList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, position stays 0, status stays "All" and the list stays empty.
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.position = bundle.getInt("position");
            this.status = bundle.getString("status");
            historyList = bundle.getParcelableArrayList("tempList");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history_list, container, false);
        errorView = (RelativeLayout) view.findViewById(R.id.errorView);
        emptyView = (RelativeLayout) view.findViewById(R.id.emptyView);
        swipe_refresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        listAllHistory = (RecyclerView) view.findViewById(R.id.listAllHistory);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listAllHistory.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        listAllHistory.setLayoutManager(linearLayoutManager);
        swipe_refresh.setColorSchemeResources(R.color.colorPrimary);
        swipe_refresh.setOnRefreshListener(this);
        // Renders the list passed in through arguments right away, before any network call.
        populateList();
        errorView.setOnClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible() is false until the fragment is added and its view is attached, so a hint
        // that arrives before onCreateView never reaches the still-null views.
        if (isVisible()) {
            Log.i(TAG, " *Visible: " + position);
            populateList();
        }
    }

    private void getBookingHistory() {
        // The dialog opens before the request is queued; both listeners close it.
        showProgressBarWithoutHide();
        GetTicketByUserRequest getTicketByUserRequest = new GetTicketByUserRequest();
        getTicketByUserRequest.setInterface("RestAPI");
        getTicketByUserRequest.setMethod("getTripsByUser");
        UserParams params = new UserParams();
        // The user's email field is filled from the session's user name.
        params.setUserEmail(SessionManager.getInstance().getUserName());
        getTicketByUserRequest.setParameters(params);

        Gson gson = new Gson();
        String jsonData = gson.toJson(getTicketByUserRequest, GetTicketByUserRequest.class);
        Log.i(TAG, "Method: getTripsByUser\nRequest: \n" + jsonData);

        GsonRequest<GetTripByUserResponse> request = new GsonRequest<GetTripByUserResponse>(Request.Method.POST,
                com.mellatix.shuttleservice.core.constants.Constants.SERVER_URL + "/api/webAPI.ashx", jsonData, GetTripByUserResponse.class, null, new Response.Listener<GetTripByUserResponse>() {

            @Override
            public void onResponse(GetTripByUserResponse response) {
                Log.i(TAG, "GetTripByUserRequest Response : " + response.getSuccessful());
                Log.i(TAG, "GetTripByUserRequest list size:" + response.getValue().size());
                hideProgressBar();
                errorView.setVisibility(View.GONE);
                Activity activity = getActivity();
                // The response can arrive after the fragment has been detached; views are only
                // updated while it is still attached to an activity.
                if (activity != null && isAdded()) {
                    ArrayList<TripHistory> tempList = new ArrayList<>();

                    // Position 1 takes the server list as is. Other positions keep only matching
                    // trips; for example, status "Completed" keeps trips marked "COMPLETED" or
                    // "completed" and drops all others.
                    if (position == 1) {
                        tempList = response.getValue();
                    } else {
                        for (TripHistory tripHistory : response.getValue()) {

                            if (status.equalsIgnoreCase(tripHistory.getStatus())) {
                                tempList.add(tripHistory);
                            }

                        }
                    }

                    // Replaces the list reference instead of merging, so each response fully
                    // overwrites what the tab showed before.
                    historyList = tempList;

                    Log.i(TAG, "Size :" + historyList.size() + " @" + position);

                    populateList();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "GetTripByUserRequest Response:" + error.getMessage());
                String errorMsg = VolleyErrorHelper.getMessage(error, getActivity());
                Log.i(TAG, "Response:" + errorMsg);
                Activity activity = getActivity();
                // Views are touched only while attached. The Snackbar is anchored on the list view
                // to find its parent layout.
                if (activity != null && isAdded()) {
                    errorView.setVisibility(View.VISIBLE);
                    Snackbar.make(listAllHistory, errorMsg, Snackbar.LENGTH_LONG).show();
                }
                // Runs even when detached, so the non-cancelable dialog is never left on screen.
                hideProgressBar();
            }
        });

        // Disables Volley's cache so each call reaches the server. The timeout is 60000 ms, and 0
        // retries means a failure is reported after one attempt.
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(Constants.REQUEST_TIMEOUT_FOR_IMG, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyVolley.getInstance(getActivity()).addToRequestQueue(request);
    }

    private void populateList() {
        // Builds a new adapter on every call instead of notifying the old one. The empty panel and
        // the list swap visibility depending on whether the adapter reports any items.
        tripHistoryAdapter = new TripHistoryAdapter(getActivity(), historyList);
        listAllHistory.setAdapter(tripHistoryAdapter);
        if (historyList == null || tripHistoryAdapter == null || tripHistoryAdapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listAllHistory.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listAllHistory.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        // Stops the spinner at once and lets the parent reload. getParentFragment() must be an
        // AllTripsFragment, or the cast throws ClassCastException.
        swipe_refresh.setRefreshing(false);
        ((AllTripsFragment) getParentFragment()).refreshList(position);
    }

    @Override
    public void onClick(View v) {
        // Only errorView registers this listener; a tap on it asks the parent to reload this tab.
        switch (v.getId()) {
            case R.id.errorView:
                ((AllTripsFragment) getParentFragment()).refreshList(position);
                break;
        }
    }

    @Override
    public BaseFragment createFragment(Bundle bundle) {
        // Returns null, so anything using this provider to create a fragment gets no instance.
        return null;
    }

    /**
     * dismiss keeps the dialog object so showProgressBarWithoutHide can show it again.
     */
    private void hideProgressBar() {
        if (progress != null)
            progress.dismiss();
    }

    /**
     * Builds the spinner dialog only once; later calls show it again only if it is hidden.
     * setCancelable(false) keeps the back key from closing it.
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
