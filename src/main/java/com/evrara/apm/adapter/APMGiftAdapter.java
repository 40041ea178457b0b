/*
 * Binds each gift to a row whose layout root is an APMGiftView, reusing recycled rows.
 */
package com.evrara.apm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AdapterView;

import com.evrara.apm.views.gift.APMGiftView;
import com.evrara.apmservices.model.APMGift;

import java.util.List;

/**
 * Rows of the gifts (an APMGiftView each, with its arrow).
 */
public class APMGiftAdapter extends ArrayAdapter<APMGift> {

    private final int layoutId;

    public APMGiftAdapter(Context context, int layoutId, List<APMGift> items) {
        super(context, layoutId, items);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated only when the list hands back no recycled row; the layout's root must be an
        // APMGiftView for the cast below.
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        // The parent is passed on cast to AdapterView, so this adapter suits only AdapterView
        // parents such as a ListView.
        APMGift item = getItem(position);
        ((APMGiftView) row).bindGift(item, true, (AdapterView) parent, position);
        return row;
    }
}
