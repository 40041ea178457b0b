/*
 * Binds each generosity to an APMEarnView row through setupWithGenerosity, the same view
 * EarnsAdapter fills with earns, so the given layout's root must be that view.
 */
package com.evrara.apm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import com.evrara.apm.views.earn.APMEarnView;
import com.evrara.apmservices.model.APMGenerosity;

import java.util.List;

/**
 * Rows of the actions that earn points (an APMEarnView each).
 */
public class GenerosityAdapter extends ArrayAdapter<APMGenerosity> {

    private final int layoutId;

    public GenerosityAdapter(Context context, int layoutId, List<APMGenerosity> items) {
        super(context, layoutId, items);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; otherwise one is inflated from the layout without
        // attaching it.
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        APMGenerosity item = getItem(position);
        ((APMEarnView) row).setupWithGenerosity(item);
        return row;
    }
}
