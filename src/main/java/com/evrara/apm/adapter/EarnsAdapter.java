/*
 * Binds each earn to a row whose layout root is an APMEarnView, through setupWithEarn.
 */
package com.evrara.apm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import com.evrara.apm.views.earn.APMEarnView;
import com.evrara.apmservices.model.APMEarn;

import java.util.List;

/**
 * Rows of the user's earns (an APMEarnView each).
 */
public class EarnsAdapter extends ArrayAdapter<APMEarn> {

    private final int layoutId;

    public EarnsAdapter(Context context, int layoutId, List<APMEarn> items) {
        super(context, layoutId, items);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; otherwise the layout is inflated without attaching to the
        // parent, as the list adds the row itself.
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        APMEarn item = getItem(position);
        ((APMEarnView) row).setupWithEarn(item);
        return row;
    }
}
