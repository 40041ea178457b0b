/*
 * Builds a new detail fragment on first creation only and adds it under the toolbar; the event id
 * is copied from the intent into the fragment's arguments.
 */
package com.peldeto.mym.activity.debug;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.peldeto.mym.R;

/**
 * Debug: one logged smart-apps event, on phones where the list shows no detail pane. Hosts
 * SmartAppsEventItemDetailFragment with the event id the list passes in ARG_ITEM_ID.
 */
public class SmartAppsEventItemDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smartappseventitem_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // After a recreation the fragment manager restores the fragment it already holds, so
        // adding one again would stack a second detail fragment in the container.
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            // With no id in the intent, the fragment is given 0.
            arguments.putLong(SmartAppsEventItemDetailFragment.ARG_ITEM_ID,
                    getIntent().getLongExtra(SmartAppsEventItemDetailFragment.ARG_ITEM_ID, 0));
            SmartAppsEventItemDetailFragment fragment = new SmartAppsEventItemDetailFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.smartappseventitem_detail_container, fragment)
                    .commit();
        }
    }
}
