/*
 * Shows the SmartApps tutorial under a toolbar with up navigation and a fixed title, and logs a
 * screen view each time the activity starts.
 */
package com.peldeto.mym.activity.carinfo;

import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;

public class SmartAppsInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smartapps_info);

        // Toolbar
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.VehicleDataLink_Title));

        // After recreation the fragment manager restores the existing tutorial fragment, so it is
        // added only on first creation to avoid a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new SmartAppsTutoFragment()).commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        pushGTMOpenScreen("connected-services/link-tuto");
    }
}
