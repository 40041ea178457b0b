/*
 * Fills the account menu's cells on BaseListAdapter by row type. Types 0 and 1 are views built in
 * code: the balance view refreshes its own balance, and the progress view gets the public listener
 * and the two circle flags, which a caller sets on this adapter before binding. Type 2 shows the
 * current user's status description; any other type shows a localized title.
 */
package com.evrara.apm.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrara.apm.R;
import com.evrara.apm.adapter.base.BaseListAdapter;
import com.evrara.apm.adapter.item.InfoMenuItem;
import com.evrara.apm.views.balance.APMBalanceView;
import com.evrara.apm.views.status_gift_progress.APMStatusGiftProgressView;
import com.evrara.apmservices.model.APMUser;
import com.evrara.apmservices.model.status.APMUserStatus;
import com.evrara.apmservices.sdk.APMServicesPublic;
import com.evrara.apmservices.utils.APMLocalizedString;
import com.evrara.apmservices.utils.model.status.APMUserStatusUtils;

import java.util.List;

/**
 * Cells of the account menu: 0 balance, 1 status and gift progress circles, 2 description of the
 * user's status, 3 a button whose "title" is a localized string key.
 */
public class MyAccountAdapter extends BaseListAdapter {

    /** A header above the rows (the account screen has its own). */
    public boolean showHeader = true;
    /**
     * These two flags and the listener are read at each bind of a type 1 cell, so a change shows
     * only once that cell is bound again.
     */
    public boolean showCircleStatus;
    public boolean showCircleGift;
    public APMStatusGiftProgressView.ProgressClickListener progressListener;

    public MyAccountAdapter(List<InfoMenuItem> items) {
        super(items);
    }

    @Override
    protected View createCell(ViewGroup parent, int type) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (type == 0)
            return new APMBalanceView(parent.getContext());
        if (type == 1)
            return new APMStatusGiftProgressView(parent.getContext());
        return inflater.inflate(R.layout.apm_c_list_text, parent, false);
    }

    @Override
    protected void bindCell(View cell, InfoMenuItem item, int position) {
        if (item.type == 0) {
            ((APMBalanceView) cell).updateBalance();
        } else if (item.type == 1) {
            APMStatusGiftProgressView progressView = (APMStatusGiftProgressView) cell;
            progressView.setListener(progressListener);
            progressView.bindData(false, showCircleStatus, showCircleGift);
        } else if (item.type == 2) {
            APMUser user = APMServicesPublic.sharedInstance().getUser();
            // The status is the user's status id looked up among the statuses of the user's
            // journey; with no user or no journey it stays null and the cell's title is cleared.
            APMUserStatus status = user != null && user.getUserJourney() != null ? APMUserStatusUtils.statusFromId(user.getStatus(), user.getUserJourney().getUserStatuses()) : null;
            ((TextView) cell.findViewById(R.id.TextViewCellTitle)).setText(status != null ? status.getDesc() : null);
        } else {
            ((TextView) cell.findViewById(R.id.TextViewCellTitle)).setText(APMLocalizedString.getInstance().stringForKey((String) item.data.get("title")));
        }
    }
}
