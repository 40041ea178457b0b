/*
 * Shows each string of the list as is in a text row, the given layout's root being a TextView.
 */
package com.evrara.apm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the values to choose from.
 */
public class ValueListAdapter extends ArrayAdapter<String> {

    private final int layoutId;

    public ValueListAdapter(Context context, int layoutId, List<String> items) {
        super(context, layoutId, items);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row gets its text replaced; a new one is inflated only when none is handed
        // back.
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        String item = getItem(position);
        ((TextView) row).setText(item);
        return row;
    }
}
