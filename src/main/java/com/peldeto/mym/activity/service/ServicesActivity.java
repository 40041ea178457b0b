/*
 * Hosts the services menu. On first creation it adds a ServicesMenuFragment built from the
 * optional stats extra, which is empty when absent. It also sets the toolbar with an up arrow and
 * logs the screen opening. The static activity field points at the live instance and is cleared in
 * onDestroy only if it still refers to this one, so a newer instance keeps its reference.
 */
package com.peldeto.mym.activity.service;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;

public class ServicesActivity extends BaseActivity {

    public static String CURRENT_STATS_KEY = "stats";

    public static BaseActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        setTitle(getString(R.string.Services_Title));
        activity =this;
        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Skipped on recreation, where the fragment manager restores the existing fragment; adding
        // it again would stack a duplicate.
        if (savedInstanceState == null) {
            String stats="";
            if(getIntent().hasExtra(CURRENT_STATS_KEY))stats=getIntent().getStringExtra(CURRENT_STATS_KEY);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, ServicesMenuFragment.newInstance(stats))
                    .commit();
        }

        pushOpenScreenEvent("DS_SERVICES", "");
    }

    @Override
    protected void onDestroy() {
        if (activity == this) activity = null;
        super.onDestroy();
    }
}
