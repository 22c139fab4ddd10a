/*
 * Shows TripHistory records in a RecyclerView, one item_trip_history row per record.
 * onCreateViewHolder inflates a row and its ViewHolder looks up the four TextViews once. After
 * that, onBindViewHolder only copies the record's four display strings into them. A null list
 * counts as empty.
 */
package com.mellatix.shuttleservice.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellatix.shuttleservice.R;
import com.mellatix.shuttleservice.core.pojo.TripHistory;

import java.util.ArrayList;

public class TripHistoryAdapter extends RecyclerView.Adapter<TripHistoryAdapter.ViewHolder> {

    private static final String TAG = "TripHistoryAdapter";

    private Context context;
    private ArrayList<TripHistory> historyList;

    public TripHistoryAdapter(Context context, ArrayList<TripHistory> historyList) {
        this.context = context;
        this.historyList = historyList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself. Passing
        // the parent still lets the row's layout params take effect.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_trip_history, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // There is no null check here: with a null list getItemCount returns 0, so no position is
        // ever bound.
        TripHistory history = historyList.get(position);
        holder.tvTripHeader.setText(history.getHeaderDisplay());
        holder.tvTripArea.setText(history.getAreaDisplay());
        holder.tvTripTime.setText(history.getTimeDisplay());
        holder.tvTripPass.setText(history.getPassDisplay());
    }

    @Override
    public int getItemCount() {
        // TripHistoryFragment builds this adapter before it checks its list for null.
        return historyList == null ? 0 : historyList.size();
    }

    /**
     * Caches the row's views so binding does not repeat findViewById. As a non-static inner class,
     * each holder also keeps a reference to its adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTripHeader, tvTripArea, tvTripTime, tvTripPass;

        public ViewHolder(final View itemView) {
            super(itemView);

            // Each id must exist in item_trip_history. Otherwise the field stays null and
            // onBindViewHolder throws on setText.
            tvTripHeader = (TextView) itemView.findViewById(R.id.tvTripHeader);
            tvTripArea = (TextView) itemView.findViewById(R.id.tvTripArea);
            tvTripTime = (TextView) itemView.findViewById(R.id.tvTripTime);
            tvTripPass = (TextView) itemView.findViewById(R.id.tvTripPass);
        }
    }
}
