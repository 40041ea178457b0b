package com.peldeto.mym.activity.hubapp;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;

/**
 * The apps offered to the user (the user menu's Apps item): hosts HubAppFragment for the user's apps.
 */
public class HubAppActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The fragment restores itself after a recreation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, HubAppFragment.newInstance(false))
                    .commit();
        }
    }
}
