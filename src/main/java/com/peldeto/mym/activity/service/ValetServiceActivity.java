package com.peldeto.mym.activity.service;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;

/**
 * Order of the parking valet service, from the services menu: hosts ValetCommandFragment.
 */
public class ValetServiceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.Services_ParkingValet_Title));
        // The fragment restores itself after a recreation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new ValetCommandFragment())
                    .commit();
        }
    }
}
