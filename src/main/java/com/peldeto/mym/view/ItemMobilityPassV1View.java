/*
 * Inflates its row layout into itself once, and setView then fills the label, date and points from
 * one event. The date uses the default locale's medium date format and is empty when the event has
 * none. Points go through the locale's NumberFormat, so grouping follows the device, for example
 * 1,250 in English. showDivider only ever makes the divider visible; nothing here hides it again.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldeto.bouser.mym.rest.mapping.MobilityPassV1;
import com.peldeto.mym.R;

import java.text.DateFormat;
import java.text.NumberFormat;

/**
 * A row of the mobility pass (V1) history: the event's label, its date and the points it earned.
 */
public class ItemMobilityPassV1View extends LinearLayout {

    public ItemMobilityPassV1View(Context context) {
        this(context, null);
    }

    public ItemMobilityPassV1View(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_item_mobility_pass_v1, this, true);
    }

    public void setView(MobilityPassV1.Event event) {
        ((TextView) findViewById(R.id.mobility_pass_event_label)).setText(event.getLabel());
        ((TextView) findViewById(R.id.mobility_pass_event_date)).setText(
                event.getDate() != null ? DateFormat.getDateInstance(DateFormat.MEDIUM).format(event.getDate()) : "");
        ((TextView) findViewById(R.id.mobility_pass_event_points)).setText(NumberFormat.getInstance().format(event.getPoints()));
    }

    public void showDivider() {
        findViewById(R.id.mobility_pass_event_divider).setVisibility(VISIBLE);
    }
}
