/*
 * Builds the settings menu in code rather than from a layout. onCreate fills a vertical list with
 * one tappable text row per screen, wraps it in a scroll view and attaches it to the shared
 * fragment-container layout, under its toolbar. addRow makes each row and ties its tap to starting
 * the given activity class.
 */
package com.peldeto.mym.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.base.view.activities.DrivingDataSettingsActivity;
import com.base.view.activities.UserProfileActivity;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.settings.audiencemeasurement.AudienceMeasurementActivity;

/**
 * The settings menu of the user menu's footer: one row per settings screen (account,
 * notifications, units, driving data, audience measurement). The main screen refreshes the user's
 * name when it closes.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.Common_Settings);
        // Rows appear in the order of the addRow calls below.
        LinearLayout rows = new LinearLayout(this);
        rows.setOrientation(LinearLayout.VERTICAL);
        addRow(rows, R.string.Profil_Title, UserProfileActivity.class);
        addRow(rows, R.string.UserMenu_Notifications, NotificationSettingActivity.class);
        addRow(rows, R.string.Common_Units, UnitSettingsActivity.class);
        addRow(rows, R.string.UserMenu_Parameters_DrivingData, DrivingDataSettingsActivity.class);
        addRow(rows, R.string.GA_Consent_Menu_Title, AudienceMeasurementActivity.class);
        // The scroll view keeps the lower rows reachable on short screens.
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(rows);
        // The layout must be set before the toolbar and container lookups, which find their views
        // in it; the rows built above are attached only at the end.
        setContentView(R.layout.activity_fragment_container);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // getSupportActionBar is not null here because a toolbar was just set as the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((FrameLayout) findViewById(R.id.fragment_container)).addView(scrollView);
    }

    private void addRow(LinearLayout rows, int titleRes, Class<?> screen) {
        TextView row = new TextView(this);
        // 16 dp converted to pixels: at a density of 2.0 this gives 32 px, truncated to an int.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setText(titleRes);
        // Each tap starts a new activity of the row's class with an empty intent; nothing comes
        // back to this screen.
        row.setOnClickListener(v -> startActivity(new Intent(this, screen)));
        rows.addView(row);
    }
}
