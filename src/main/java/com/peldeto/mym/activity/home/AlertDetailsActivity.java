/*
 * Passes the alerts, the price and the operations through intent extras. launchActivity packs them
 * under keys owned by AlertDetailsFragment, and onCreate reads them back and hands them to
 * AlertDetailsFragment.newInstance, so both sides agree only through those constants.
 */
package com.peldeto.mym.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.appcompat.widget.Toolbar;

import com.peldeto.bouser.mym.bo.OperationBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen of the car's alerts: it hosts AlertDetailsFragment with the alerts, the price shown
 * for them and the operations the dealer offers.
 */
public class AlertDetailsActivity extends BaseActivity {

    /**
     * Opens the alert details. The operations may be null.
     */
    public static void launchActivity(Context context, List<AlertBO> alerts, int price, List<OperationBO> operations) {
        Intent intent = new Intent(context, AlertDetailsActivity.class);
        // A null alert list is sent as an empty one, so the fragment always receives a list. The
        // alerts are copied into a list of Parcelable so they fit the extra's parameter type.
        intent.putParcelableArrayListExtra(AlertDetailsFragment.EXTRA_BO_LIST, alerts == null ? new ArrayList<>() : new ArrayList<Parcelable>(alerts));
        intent.putExtra(AlertDetailsFragment.EXTRA_PRICE, price);
        // When no operations are given the extra is absent, and onCreate then reads null for it.
        if (operations != null) {
            intent.putParcelableArrayListExtra(AlertDetailsFragment.EXTRA_OPERATION, new ArrayList<Parcelable>(operations));
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The fragment restores itself after a recreation.
        if (savedInstanceState == null) {
            ArrayList<AlertBO> alerts = getIntent().getParcelableArrayListExtra(AlertDetailsFragment.EXTRA_BO_LIST);
            List<OperationBO> operations = getIntent().getParcelableArrayListExtra(AlertDetailsFragment.EXTRA_OPERATION);
            // The price falls back to 0 when the extra is missing.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                    AlertDetailsFragment.newInstance(alerts, getIntent().getIntExtra(AlertDetailsFragment.EXTRA_PRICE, 0), operations)).commit();
        }
    }
}
