/*
 * Shows the signed-in user's trips in three swipeable tabs: all, upcoming and completed. Once the
 * view exists, getBookingHistory shows a progress dialog and posts a getTripsByUser request. On
 * success the callback splits the returned trips by status and initAllTab rebuilds the pager with
 * a new TripHistoryFragment for each list; on failure a Snackbar appears. refreshList clears the
 * three lists and repeats the fetch, reopening on a chosen tab. The lists and the progress dialog
 * are fields shared by the request callbacks and these methods.
 */
package com.mellatix.shuttleservice.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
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
import com.mellatix.shuttleservice.core.pojo.GetTicketByUserRequest;
import com.mellatix.shuttleservice.core.pojo.GetTripByUserResponse;
import com.mellatix.shuttleservice.core.pojo.TripHistory;
import com.mellatix.shuttleservice.core.pojo.UserParams;
import com.mellatix.shuttleservice.core.session.SessionManager;
import com.mellatix.shuttleservice.ui.utils.FragmentProvider;
import com.talrono.library.core.volley.GsonRequest;
import com.talrono.library.core.volley.MyVolley;
import com.talrono.library.core.volley.VolleyErrorHelper;

import java.util.ArrayList;

public class AllTripsFragment extends BaseFragment implements FragmentProvider {

    private static final String TAG = "AllTripsFragment";
    /**
     * Tab index opened after the first load; 0 is the All tab, given the order in which initAllTab
     * adds pages.
     */
    private int DEFAULT_SELECTED_TAB = 0;
    private TabLayout tabs;
    private ViewPager viewpager;
    private ArrayList<TripHistory> allTrips = new ArrayList<>();
    private ArrayList<TripHistory> upcomingTrips = new ArrayList<>();
    private ArrayList<TripHistory> completedTrips = new ArrayList<>();
    private ProgressDialog progress;
    private FragmentTabAdapter tabAdapter;
    private TripHistoryFragment allTripFragment, upcomingTripFragment, completedTripFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.action_trips_history);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_trip, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tabs = (TabLayout) view.findViewById(R.id.tabs);
        viewpager = (ViewPager) view.findViewById(R.id.viewpager);

        // The fetch starts only after tabs and viewpager are bound, since the callbacks use both.
        getBookingHistory(DEFAULT_SELECTED_TAB);

    }

    @Override
    public void onResume() {
        super.onResume();
        // viewpager is assigned in onViewCreated, which runs before onResume, so it is set by this
        // point.
        Log.e(TAG, "View Pager:" + viewpager.getCurrentItem());
    }

    /**
     * Get all booking detail
     * Note:This api will return list of all completed and upcoming trips
     */
    private void getBookingHistory(final int selectedTab) {
        // The spinner stays up until one of the two request callbacks calls hideProgressBar.
        showProgressBarWithoutHide();

        GetTicketByUserRequest getTicketByUserRequest = new GetTicketByUserRequest();
        // The request body names the server-side interface and method and carries the user's email
        // from the session; Gson serializes it into the JSON posted below.
        getTicketByUserRequest.setInterface("RestAPI");
        getTicketByUserRequest.setMethod("getTripsByUser");

        UserParams params = new UserParams();
        params.setUserEmail(SessionManager.getInstance().getUserName());
        getTicketByUserRequest.setParameters(params);


        Gson gson = new Gson();
        String jsonData = gson.toJson(getTicketByUserRequest, GetTicketByUserRequest.class);

        Log.i(TAG, "Method: getTripsByUser" + "\nRequest: \n" + jsonData);

        GsonRequest<GetTripByUserResponse> request = new GsonRequest<>(
                Request.Method.POST,
                Constants.SERVER_URL + "/api/webAPI.ashx", jsonData,
                GetTripByUserResponse.class, null, new Response.Listener<GetTripByUserResponse>() {

            @Override
            public void onResponse(GetTripByUserResponse response) {
                Log.i(TAG, "GetTripByUserRequest Response : " + response.getSuccessful());
                Log.i(TAG, "GetTripByUserRequest list size:" + (response.getValue() != null ? response.getValue().size() : 0));

                hideProgressBar();

                Activity activity = getActivity();
                // Volley delivers the response later, and the fragment may have been detached by
                // then, so the lists and views are touched only while it is still attached.
                if (activity != null && isAdded()) {

                    // A null value list is treated as no trips.
                    allTrips = response.getValue() != null ? response.getValue() : new ArrayList<TripHistory>();
                    upcomingTrips.clear();
                    completedTrips.clear();

                    // Any status other than UPCOMING, compared case-insensitively and including a
                    // null status, goes to completedTrips; for example, statuses UPCOMING,
                    // upcoming and DONE give 2 upcoming and 1 completed, with 3 in allTrips.
                    for (TripHistory tripHistory : allTrips) {
                        if ("UPCOMING".equalsIgnoreCase(tripHistory.getStatus())) {
                            upcomingTrips.add(tripHistory);
                        } else {
                            completedTrips.add(tripHistory);
                        }
                    }

                    initAllTab(selectedTab);

                    Log.i(TAG, "allTrips Size :" + allTrips.size()
                            + "\nupcomingTrips : " + upcomingTrips.size()
                            + "\ncompletedTrips : " + completedTrips.size());
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(TAG, "GetTripByUserRequest Response:" + error.getMessage());
                String errorMsg = VolleyErrorHelper.getMessage(error, getActivity());
                Log.i(TAG, "Response:" + errorMsg);

                Activity activity = getActivity();
                if (activity != null && isAdded()) {
                    // The Snackbar anchors on viewpager, so it is shown only while the fragment is
                    // still attached.
                    Snackbar.make(viewpager, errorMsg, Snackbar.LENGTH_LONG).show();
                }

                // The progress dialog is dismissed whether or not the fragment is still attached.
                hideProgressBar();
            }

        });

        request.setShouldCache(false);
        // A 60 second timeout with zero retries sends the POST once, so a timed-out request is not
        // resent; caching is off so each call reaches the server.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyVolley.getInstance(getActivity()).addToRequestQueue(request);
    }

    private void initAllTab(int tabPosition) {

        // Each call builds three new page fragments and a new adapter, so after a refresh the
        // pager shows new fragments for the new lists instead of updating the old ones.
        allTripFragment = new TripHistoryFragment().newInstance(allTrips, "All", 0);
        upcomingTripFragment = new TripHistoryFragment().newInstance(upcomingTrips, "UPCOMING", 1);
        completedTripFragment = new TripHistoryFragment().newInstance(completedTrips, "COMPLETED", 2);

        tabAdapter = new FragmentTabAdapter(getChildFragmentManager());

        // use those titles in your tabs
        tabAdapter.addFragment(allTripFragment, getResources().getString(R.string.trip_all));
        // Pages are added in the order All, Upcoming, Completed, which fixes indices 0, 1 and 2
        // for setCurrentItem and refreshList.
        tabAdapter.addFragment(upcomingTripFragment, getResources().getString(R.string.trip_upcoming));
        tabAdapter.addFragment(completedTripFragment, getResources().getString(R.string.trip_complete));

        viewpager.setAdapter(tabAdapter);
        viewpager.setCurrentItem(tabPosition);
        // Linking the tabs after setAdapter lets TabLayout build one tab per page from
        // getPageTitle.
        tabs.setupWithViewPager(viewpager);

    }

    public void refreshList(int tabPosition) {
        // The lists are emptied before the fetch; the next successful response refills upcoming
        // and completed, replaces allTrips, and reopens the pager on tabPosition.
        allTrips.clear();
        upcomingTrips.clear();
        completedTrips.clear();

        getBookingHistory(tabPosition);
    }

    @Override
    public BaseFragment createFragment(Bundle args) {
        return null;
    }

    /**
     * Pager adapter over a fixed set of fragments; addFragment keeps the fragment and title lists
     * in step, so position n gives both the page and its title.
     */
    static class FragmentTabAdapter extends FragmentStatePagerAdapter {

        private ArrayList<Fragment> fragmentArrayList = new ArrayList<>();
        private ArrayList<String> fragmentTabTitle = new ArrayList<>();

        public FragmentTabAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            fragmentArrayList.add(fragment);
            fragmentTabTitle.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance without creating one, so the pages are exactly those
            // passed to addFragment.
            return fragmentArrayList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentArrayList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentTabTitle.get(position);
        }
    }

    private void hideProgressBar() {
        // Does nothing if the dialog was never created; dismissing keeps the instance so the next
        // show reuses it.
        if (progress != null) {
            progress.dismiss();
        }
    }

    private void showProgressBarWithoutHide() {
        // The dialog is created once, non-cancelable with an indeterminate spinner, and then
        // reused; later calls show it only if it is not already visible, so repeated refreshes
        // never stack dialogs.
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
