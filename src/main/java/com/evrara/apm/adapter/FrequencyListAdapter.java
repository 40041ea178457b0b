/*
 * Shows each frequency as a text row holding its label; the given layout's root must be a
 * TextView.
 */
package com.evrara.apm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evrara.apmservices.model.APMFrequency;

import java.util.List;

/**
 * Rows of the frequencies to choose from (their labels).
 */
public class FrequencyListAdapter extends ArrayAdapter<APMFrequency> {

    private final int layoutId;

    public FrequencyListAdapter(Context context, int layoutId, List<APMFrequency> items) {
        super(context, layoutId, items);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are relabelled in place; a new row is inflated only when the list has none
        // to hand back.
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        APMFrequency item = getItem(position);
        ((TextView) row).setText(item.getLabel());
        return row;
    }
}
