/*
 * Hosts one maintenance step's details and picks the fragment to show from the step's state: the
 * performed-details fragment for a performed step, the editable details fragment otherwise. When a
 * child screen returns RESULT_OK, the updated step is kept and the performed-details fragment is
 * swapped in on the next resume. When the performed-details fragment reports a cancelled step, the
 * activity goes back to the details fragment. The declarable flag from the launching intent is
 * reused on every swap.
 */
package com.peldeto.mym.activity.maintenance;

import android.os.Parcelable;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.peldeto.bouser.mym.bo.AbstractMaintenanceBO;
import com.peldeto.bouser.mym.bo.MaintenanceStepBO;
import com.peldeto.bouser.mym.bo.TechnicalCheckBO;
import com.peldeto.mym.maintenance.view.adapter.MaintenancePerformedDetailsFragmentListener;
import com.peldeto.mym.maintenance.view.fragments.MaintenancePerformedDetailsFragment;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;

/**
 * L'écran de détails d'une opération d'entretien.  Soit l'écran détails, soit l'écran cloture
 */
public class MaintenanceDetailsActivity extends BaseActivity implements MaintenancePerformedDetailsFragmentListener {
    /**
     * Intent keys for the step and the declarable flag; EXTRA_BO is also the key read from a
     * child's result data.
     */
    public static final String EXTRA_BO = "EXTRA_BO";
    public static final String EXTRA_STEP_DECLARABLE = "EXTRA_STEP_DECLARABLE";

    /**
     * Set when a RESULT_OK arrives and cleared on the next onPostResume, so one result causes one
     * fragment swap.
     */
    private boolean isReturningWithResult;
    private AbstractMaintenanceBO maintenanceStepBO;

    /**
     * The step is cast to Parcelable because putExtra needs that type; the flag only reaches
     * MaintenanceDetailsFragment, which hides its declare button when it is false.
     */
    public static void launchActivityForResult(Activity activity, MaintenanceStepBO maintenanceStepBO, boolean stepDeclarable) {
        Intent intent = new Intent(activity, MaintenanceDetailsActivity.class);
        intent.putExtra(EXTRA_BO, (Parcelable) maintenanceStepBO);
        intent.putExtra(EXTRA_STEP_DECLARABLE, stepDeclarable);
        activity.startActivityForResult(intent, 1456);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance_details);

        setTitle(R.string.MaintenanceDetails_Title);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Read before the saved-state check so the field is filled even when the activity is
        // recreated.
        maintenanceStepBO = getIntent().getParcelableExtra(EXTRA_BO);

        // The fragment is chosen only on first creation. After recreation the restored fragment is kept.
        if (savedInstanceState != null) {
            return;
        }
        if (maintenanceStepBO.isPerformed()) {
            pushOpenScreenEvent("MAINTENANCE_PERFORM", "");
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                    new MaintenancePerformedDetailsFragment().newInstance(maintenanceStepBO)).commit();
        } else {
            pushOpenScreenEvent("MAINTENANCE_DETAIL", "");
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                    MaintenanceDetailsFragment.newInstance(getIntent().getParcelableExtra(EXTRA_BO),
                            getIntent().getBooleanExtra(EXTRA_STEP_DECLARABLE, false))).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result carries an updated BO, so data is read only then. The child's
        // result code is passed on to this activity's caller unless it is a cancel.
        if (Activity.RESULT_OK == resultCode) {
            // Replaces the step with the version sent back by the child.
            maintenanceStepBO = data.getParcelableExtra(EXTRA_BO);
            isReturningWithResult = true;
        }
        if (Activity.RESULT_CANCELED != resultCode) {
            setResult(resultCode);
        }
    }

    /**
     * The swap is deferred to here because onActivityResult runs before the activity has resumed,
     * when its state may still be saved and a fragment commit could throw.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        if(isReturningWithResult) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                    new MaintenancePerformedDetailsFragment().newInstance(maintenanceStepBO)).commit();
        }
        // Cleared on every resume, so a later resume without a new result keeps the current
        // fragment.
        isReturningWithResult = false;
    }

    @Override
    public void onCanceledMaintenanceTechnical(TechnicalCheckBO stepBO) {
    }

    /**
     * The step passed in becomes the current one and is shown in the details fragment again;
     * RESULT_OK tells the caller that the step changed.
     */
    @Override
    public void onCanceledMaintenanceStep(MaintenanceStepBO abstractMaintenanceBO) {
        maintenanceStepBO = abstractMaintenanceBO;
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                MaintenanceDetailsFragment.newInstance((MaintenanceStepBO) maintenanceStepBO,
                        getIntent().getBooleanExtra(EXTRA_STEP_DECLARABLE, false))).commit();
        setResult(Activity.RESULT_OK);
    }
}
