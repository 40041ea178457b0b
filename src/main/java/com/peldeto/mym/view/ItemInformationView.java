package com.peldeto.mym.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.peldeto.mym.R;

/**
 * An information row of a service card: a title, a text, an action button and, for a setting, a
 * switch showing whether it is on (the button opens the screen where it is changed); a separator
 * line closes the row.
 */
public class ItemInformationView extends LinearLayout {

    public ItemInformationView(Context context) {
        this(context, null);
    }

    public ItemInformationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_item_information, this, true);
    }

    public void setView(int titleRes, int textRes, int buttonRes) {
        ((TextView) findViewById(R.id.item_information_title)).setText(titleRes);
        ((TextView) findViewById(R.id.item_information_text)).setText(textRes);
        ((TextView) findViewById(R.id.item_information_button)).setText(buttonRes);
        findViewById(R.id.item_information_switch).setVisibility(GONE);
    }

    public void setView(int titleRes, int textRes, int buttonRes, boolean isOn) {
        setView(titleRes, textRes, buttonRes);
        Switch stateSwitch = findViewById(R.id.item_information_switch);
        stateSwitch.setChecked(isOn);
        stateSwitch.setVisibility(VISIBLE);
    }

    public void setOnClickItemListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    public void setOnClickButtonListener(View.OnClickListener listener) {
        findViewById(R.id.item_information_button).setOnClickListener(listener);
    }

    public void setVisibilitySeparator(int visibility) {
        findViewById(R.id.item_information_separator).setVisibility(visibility);
    }
}
