/*
 * Shows each burn of the list as one text row: its label, with its burn date below when it has
 * one.
 */
package com.evrara.apm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evrara.apmservices.model.APMBurn;
import com.evrara.apmservices.utils.APMServicesUtils;

import java.util.List;

/**
 * Rows of the gifts the user took: label and date.
 */
public class APMBurnsAdapter extends ArrayAdapter<APMBurn> {

    private final int layoutId;

    public APMBurnsAdapter(Context context, int layoutId, List<APMBurn> items) {
        super(context, layoutId, items);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, otherwise the given layout is inflated without attaching
        // it; its root must be a TextView, since the row is cast to one.
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        APMBurn item = getItem(position);
        ((TextView) row).setText(item.getLabel() + (item.getBurnDate() != null ? "\n" + APMServicesUtils.dateToString(item.getBurnDate(), "dd/MM/yyyy") : ""));
        return row;
    }
}
