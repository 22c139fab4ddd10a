/*
 * Binds each BookingHistory in a list to a card_history row of a RecyclerView. The constructor
 * keeps the list by reference, and every bind and count reads it, so the row count follows its
 * current size. onCreateViewHolder inflates the card, ViewHolder caches its three TextViews, and
 * onBindViewHolder fills them from the item at that position.
 */
package com.mellatix.shuttleservice.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellatix.shuttleservice.R;
import com.mellatix.shuttleservice.core.pojo.BookingHistory;

import java.util.ArrayList;

public class BookingHistoryAdapter extends RecyclerView.Adapter<BookingHistoryAdapter.ViewHolder> {

    private static final String TAG = "VehicleListAdapter";

    private Context context;
    private ArrayList<BookingHistory> historyList;

    public BookingHistoryAdapter(Context context, ArrayList<BookingHistory> historyList) {
        this.context = context;
        this.historyList = historyList;
        // historyList must be non-null, because its size is read here at construction.
        Log.i(TAG, "historyList size: " + historyList.size());

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_history, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        BookingHistory history = historyList.get(position);
        holder.date.setText(history.getHeaderDisplay());
        // The area, time and pass texts are joined with " / " and parsed as HTML, so any markup in
        // them shows as styled text instead of literal tags.
        holder.place.setText(Html.fromHtml(history.getAreaDisplay() + " / " + history.getTimeDisplay() + " / " + history.getPassDisplay()));
        String barcodeURL = history.getBarcodeUrl();
        // Only the last 11 characters of the barcode URL are shown as the ticket code, so the URL
        // must be at least 11 characters long or substring throws; for example, a URL ending in
        // /TK123456789 shows TK123456789.
        barcodeURL = barcodeURL.substring(barcodeURL.length() - 11);
        holder.tvTicketCode.setText(barcodeURL);
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView date, place, tvTicketCode;

        public ViewHolder(final View itemView) {
            super(itemView);

            date = (TextView) itemView.findViewById(R.id.date);
            place = (TextView) itemView.findViewById(R.id.place);
            tvTicketCode = (TextView) itemView.findViewById(R.id.tvTicketCode);
        }
    }
}
