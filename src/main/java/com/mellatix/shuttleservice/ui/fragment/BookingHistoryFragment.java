/*
 * Lists the session user's booking history in a RecyclerView. onViewCreated posts a
 * getTicketsByUser request; on success the returned list is stored and populateList rebuilds the
 * adapter, switching between the list and an empty view. A failed request shows the error view and
 * a snackbar. Tapping the error view or pulling to refresh clears the list and repeats the
 * request. One lazily built progress dialog covers each request and is also dismissed in
 * onDestroy.
 */
package com.mellatix.shuttleservice.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.mellatix.shuttleservice.core.constants.Constants;
import com.mellatix.shuttleservice.core.pojo.BookingHistory;
import com.mellatix.shuttleservice.core.pojo.GetTicketByUserRequest;
import com.mellatix.shuttleservice.core.pojo.GetTicketByUserResponse;
import com.mellatix.shuttleservice.core.pojo.UserParams;
import com.mellatix.shuttleservice.core.session.SessionManager;
import com.mellatix.shuttleservice.ui.adapter.BookingHistoryAdapter;
import com.mellatix.shuttleservice.ui.utils.FragmentProvider;
import com.talrono.library.core.volley.GsonRequest;
import com.talrono.library.core.volley.MyVolley;
import com.talrono.library.core.volley.VolleyErrorHelper;

import java.util.ArrayList;

public class BookingHistoryFragment extends BaseFragment implements FragmentProvider, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private final String TAG = BookingHistoryFragment.class.getSimpleName();

    private RecyclerView listAllHistory;
    private ProgressDialog progress;
    private RelativeLayout errorView;
    private RelativeLayout emptyView;
    /**
     * Replaced on each successful load; it is never null after a response, because a null value
     * becomes an empty list.
     */
    private ArrayList<BookingHistory> historyList = new ArrayList<>();
    private BookingHistoryAdapter bookingHistoryAdapter;
    private SwipeRefreshLayout swipe_refresh;

    /**
     * Default Constructor
     */
    public BookingHistoryFragment() {
    }

    @Override
    public BaseFragment createFragment(Bundle arguments) {
        //Do nothing
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.action_booking_history);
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
        // A fixed size lets the RecyclerView skip measuring itself again when the adapter contents
        // change.
        listAllHistory.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        listAllHistory.setLayoutManager(linearLayoutManager);

        swipe_refresh.setColorSchemeResources(R.color.colorPrimary);
        // The fragment handles the pull gesture itself in onRefresh.
        swipe_refresh.setOnRefreshListener(this);

        getBookingHistory();
        errorView.setOnClickListener(this);
    }

    private void getBookingHistory() {
        showProgressBarWithoutHide();
        GetTicketByUserRequest getTicketByUserRequest = new GetTicketByUserRequest();
        getTicketByUserRequest.setInterface("RestAPI");
        getTicketByUserRequest.setMethod("getTicketsByUser");

        UserParams params = new UserParams();
        // The session user name is sent as the userEmail parameter here, not as username.
        params.setUserEmail(SessionManager.getInstance().getUserName());
        getTicketByUserRequest.setParameters(params);

        Gson gson = new Gson();
        final String jsonData = gson.toJson(getTicketByUserRequest, GetTicketByUserRequest.class);
        Log.i(TAG, "Method: getTicketsByUser\nRequest: \n" + jsonData);

        GsonRequest<GetTicketByUserResponse> request = new GsonRequest<>(
                Request.Method.POST,
                Constants.SERVER_URL + "/api/webAPI.ashx",
                jsonData,
                GetTicketByUserResponse.class,
                null,
                new Response.Listener<GetTicketByUserResponse>() {
                    @Override
                    public void onResponse(GetTicketByUserResponse response) {
                        Log.i(TAG, "getDropPoints Response : " + response.getSuccessful());
                        Log.i(TAG, "getDropPoints list size:" + (response.getValue() != null ? response.getValue().size() : 0));
                        hideProgressBar();
                        // Hidden before the attach check, so an error view left by an earlier
                        // failure clears on any success.
                        errorView.setVisibility(View.GONE);
                        Activity activity = getActivity();
                        if (activity == null || !isAdded())
                            return;

                        // A null value becomes an empty list, so populateList shows the empty view
                        // instead of failing.
                        historyList = response.getValue() != null ? response.getValue() : new ArrayList<BookingHistory>();
                        populateList();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "getDropPoints Response:" + error.getMessage());
                        String errorMsg = VolleyErrorHelper.getMessage(error, getActivity());
                        Log.i(TAG, "Response:" + errorMsg);
                        Activity activity = getActivity();
                        // The error view and snackbar need a live view hierarchy; the dialog is
                        // dismissed whether or not the fragment is still attached.
                        if (activity != null && isAdded()) {
                            errorView.setVisibility(View.VISIBLE);
                            Snackbar.make(listAllHistory, errorMsg, Snackbar.LENGTH_LONG).show();
                        }
                        hideProgressBar();
                    }
                }
        );
        request.setShouldCache(false);
        // A 60-second timeout with zero retries, so a slow server yields one error rather than
        // repeated POSTs.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyVolley.getInstance(getActivity()).addToRequestQueue(request);
    }

    private void populateList() {
        // A new adapter is built on every load instead of updating the old one.
        bookingHistoryAdapter = new BookingHistoryAdapter(getActivity(), historyList);
        listAllHistory.setAdapter(bookingHistoryAdapter);
        // With historyList never null here, this comes down to the count: zero items show
        // emptyView and hide the list, and one or more do the reverse.
        if (historyList == null || bookingHistoryAdapter == null || bookingHistoryAdapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listAllHistory.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listAllHistory.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        // The swipe indicator stops at once, because the progress dialog covers the reload
        // instead.
        swipe_refresh.setRefreshing(false);
        historyList.clear();
        getBookingHistory();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the error view retries the same request.
            case R.id.errorView: {
                historyList.clear();
                getBookingHistory();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses a dialog still showing for a pending request, so it does not outlive the
        // fragment.
        hideProgressBar();
        super.onDestroy();
    }

    private void hideProgressBar() {
        if (progress != null)
            progress.dismiss();
    }

    /**
     * Builds the dialog once and shows it again on later calls. It is not cancelable, so the back
     * key does not dismiss it while a request runs.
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
