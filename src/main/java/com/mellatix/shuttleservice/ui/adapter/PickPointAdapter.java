/*
 * Feeds a spinner from a list of ResponseSample items. The closed spinner and its dropdown rows
 * both go through bindText, which inflates the platform's matching stock spinner layout only when
 * no view is recycled, then writes the item's getDisplay() text into its text1 view. The list is
 * kept by reference, not copied.
 */
package com.mellatix.shuttleservice.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellatix.shuttleservice.core.pojo.ResponseSample;

import java.util.ArrayList;

/**
 * Spinner adapter showing each sample's display text.
 */
public class PickPointAdapter extends BaseAdapter {

    private static final String TAG = "PickPointAdapter";

    private Context context;
    private ArrayList<ResponseSample> valueList;

    public PickPointAdapter(Context context, ArrayList<ResponseSample> valueList) {
        this.context = context;
        this.valueList = valueList;
    }

    @Override
    public int getCount() {
        return valueList.size();
    }

    @Override
    public ResponseSample getItem(int position) {
        return valueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindText(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindText(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View bindText(int position, View convertView, ViewGroup parent, int layoutId) {
        // Only a null convertView is inflated. A recycled view must already hold an
        // android.R.id.text1 TextView, or the cast below fails.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getDisplay());
        return convertView;
    }
}
