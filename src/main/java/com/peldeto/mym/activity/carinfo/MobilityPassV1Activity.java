/*
 * Hosts either the v2 or the v1 mobility pass fragment in one container under a toolbar with an up
 * arrow. The choice comes from a boolean intent extra that defaults to false, and a matching
 * open-screen event is logged.
 */
package com.peldeto.mym.activity.carinfo;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;

public class MobilityPassV1Activity extends BaseActivity {
    /**
     * Intent extra key read in onCreate; true selects the v2 screen.
     */
    public static final String EXTRA_IS_MOBILITY_PASS_V2_ELIGIBLE = "EXTRA_IS_MOBILITY_PASS_V2_ELIGIBLE";
    private boolean isMoblityPassV2Eligible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_with_fragment);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.Flexilease_Label);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final Intent intent = getIntent();
        if (intent != null) {
            isMoblityPassV2Eligible = intent.getBooleanExtra(EXTRA_IS_MOBILITY_PASS_V2_ELIGIBLE, false);
        }

        // Only on first creation, because after recreation the fragment manager restores the
        // existing fragment and adding again would stack a second one.
        if (savedInstanceState == null) {
            if (isMoblityPassV2Eligible) {
                //Mobility pass v2 eligible
                pushOpenScreenEvent("MOBILITY_PASS_V2","");
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment_container, MobilityPassV2Fragment.newInstance())
                        .commit();
            } else {
                //Mobility pass v1
                pushOpenScreenEvent("MOBILITY_PASS_V1","");
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment_container, MobilityPassV1Fragment.newInstance())
                        .commit();
            }
        }
    }
}
