/*
 * A single SwitchCompat that fills the row's width and carries the label as its own text. init
 * sets the label and state, and setListener attaches the listener to that same switch.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

/**
 * A settings row: its label and a switch showing whether the setting is on; the listener hears
 * each change the user makes.
 */
public class SettingSwitchView extends LinearLayout {

    private final SwitchCompat settingSwitch;

    public SettingSwitchView(Context context) {
        this(context, null);
    }

    public SettingSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        settingSwitch = new SwitchCompat(context);
        // 16dp in pixels on every side, for example 48px at density 3.0.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        settingSwitch.setPadding(padding, padding, padding, padding);
        addView(settingSwitch, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * setChecked notifies an attached listener when the state changes. Calling init before
     * setListener keeps that listener to the user's own changes.
     */
    public void init(int labelRes, boolean checked) {
        settingSwitch.setText(labelRes);
        settingSwitch.setChecked(checked);
    }

    public void setListener(CompoundButton.OnCheckedChangeListener listener) {
        settingSwitch.setOnCheckedChangeListener(listener);
    }
}
