/*
 * Binds each program status to an APMUserStatusView row, and one flag decides for all rows at once
 * whether they can be tapped.
 */
package com.evrara.apm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import com.evrara.apm.views.user_status.APMUserStatusView;
import com.evrara.apmservices.model.status.APMUserStatus;

import java.util.List;

/**
 * Rows of the program's statuses (an APMUserStatusView each); rows are only tappable when selectable.
 */
public class StatusAdapter extends ArrayAdapter<APMUserStatus> {

    private final int layoutId;
    /**
     * True until setSelectable changes it; the same value holds for every position.
     */
    private boolean selectable = true;

    public StatusAdapter(Context context, int layoutId, List<APMUserStatus> items) {
        super(context, layoutId, items);
        this.layoutId = layoutId;
    }

    /**
     * Rows already on screen keep their old enabled state until they are bound again.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public boolean isEnabled(int position) {
        // ListView asks this per position before handling a tap; setEnabled on the row in getView
        // keeps its drawn state in step.
        return selectable;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        APMUserStatus item = getItem(position);
        ((APMUserStatusView) row).setupWithUserStatus(item);
        row.setEnabled(selectable);
        return row;
    }
}
