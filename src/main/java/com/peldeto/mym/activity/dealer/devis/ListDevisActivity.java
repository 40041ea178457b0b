/*
 * Shows the quotation list screen: one list fragment in the container, under a toolbar with an up
 * arrow. The up arrow and the back key go through the same back handling. Back first hides the
 * overlay progress. It then either unwinds the activity's own fragment back stack or, when that
 * stack holds one entry or none, steps back inside the appointment locator fragment's child stack
 * before finishing.
 */
package com.peldeto.mym.activity.dealer.devis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.dealer.appointment.DealerAppointmentStepLocatorFragment;
import com.peldeto.mym.dealer.view.fragments.ListDevisFragment;

public class ListDevisActivity extends BaseActivity {

    public static void launchActivity(Context context) {

        Intent intent = new Intent(context, ListDevisActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list_devis);
        setTitle(getString(R.string.Appointment_Quotation_List));
        setSupportActionBar((Toolbar) findViewById(com.peldeto.mym.mycitroen.R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Adds the fragment only on a fresh start; after recreation the fragment manager restores
        // the fragment already added, so adding it again would put a second list in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, new ListDevisFragment())
                    .commit();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow behaves exactly like the back key, so both paths share the stack checks in
        // onBackPressed.
        if (android.R.id.home == item.getItemId()) {

            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        showOverlayProgress(false);

        // With one entry or none there is nothing useful to pop here; the screen finishes if the
        // locator's child stack also holds one entry or none, or if there is no locator at all.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {

            DealerAppointmentStepLocatorFragment fragment =
                    (DealerAppointmentStepLocatorFragment) getFragmentByTag(DealerAppointmentStepLocatorFragment.class.getSimpleName());

            if (fragment != null) {
                if (fragment.getChildFragmentManager().getBackStackEntryCount() <= 1) {
                    finish();
                } else {
                    fragment.getChildFragmentManager().popBackStackImmediate();
                }
            } else {
                finish();
            }

        } else {

            super.onBackPressed();
        }

    }
}
