/*
 * Checks that the user has a contract of the type named in the launching intent before showing the
 * smart access steps for the selected car. onCreate shows a spinner and asks UserProfileService
 * for a forced reload of the contracts. The answer comes back over the EventBus as a success or
 * error event. From there, either goToStepsFragment swaps in SmartAccessStepsFragment, or
 * showErrorLasting shows a dialog whose close button returns to MainTabActivity. With a car but no
 * contract type the check is skipped, and with no selected car an error dialog is shown at once.
 */
package com.peldeto.mym.smartaccess.steps;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.peldeto.bouser.mym.event.BOGetUserContractSuccessEvent;
import com.peldeto.mmx.user.iuser.bo.UserContractBO;
import com.peldeto.mmx.user.iuser.event.BOGetUserContractErrorEvent;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.FragmentWrapperActivity;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.utilities.MymService;

import de.greenrobot.event.EventBus;

public class SmartAccessStepsActivity extends FragmentWrapperActivity {

    /**
     * Intent extra key whose value is compared, ignoring case, with the type of each loaded
     * contract.
     */
    public static String CONTRACT_TYPE = "contractType";

    /**
     * Set only on the path that requests contracts, and read by the success handler.
     */
    private String contractType;
    private ProgressBar loadingContracts;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super
                .onCreate(savedInstanceState);
        setTitle(R.string.StrongAuth_AssociationRoute_Caremote_Titile);

        loadingContracts = findViewById(R.id.loading_bar);
        loadingContracts.setVisibility(View.GONE);
        // All three must be present to check contracts; otherwise the else branch chooses between
        // an error dialog and going straight to the steps.
        if (getIntent() != null && getIntent().getStringExtra(CONTRACT_TYPE) != null && MymService.getInstance().getSelectedCar() != null) {
            contractType = getIntent().getStringExtra(CONTRACT_TYPE);
            try {
                loadingContracts.setVisibility(View.VISIBLE);
                // The force flag is set before reloadUserContracts is called, and the outcome
                // arrives later through one of the onEvent methods.
                UserProfileService.getInstance()
                                  .setForceReload(true);
                UserProfileService.getInstance()
                        .reloadUserContracts(MymService.getInstance().getUserEmail(),
                                MymService.getInstance().getSelectedCar().getVin());
            } catch (NoConnectivityException e) {
                // The request failed before starting, so the spinner is hidden and a lasting
                // no-network error is shown instead.
                loadingContracts.setVisibility(View.GONE);
                showErrorLasting(getString(R.string.Common_Error), getString(R.string.Common_Error_NoNetwork));
            }
        } else {
            if (MymService.getInstance().getSelectedCar() == null) {
                loadingContracts.setVisibility(View.GONE);
                showErrorLasting(getString(R.string.Common_Error), getString(R.string.Common_Error_103));
            } else {
                goToStepsFragment();
            }

        }
    }

    /**
     * Unregisters first so later contract events no longer reach this activity. It then looks for
     * the first contract whose type equals contractType ignoring case, and stops at the first
     * match. A null event, a null list or no match all end in the not-ready error dialog.
     */
    public void onEvent(final BOGetUserContractSuccessEvent event) {
        EventBus.getDefault()
                .unregister(this);
        boolean contractOk = false;
        if (event != null && event.getContractBOs() != null) {
            for (UserContractBO userContractBO : event.getContractBOs()) {
                if (contractType.equalsIgnoreCase(userContractBO.getType())) {
                    goToStepsFragment();
                    contractOk = true;
                    break;
                }
            }
        }
        if (!contractOk) {
            loadingContracts.setVisibility(View.GONE);
            showErrorLasting(getString(R.string.Common_Error), getString(R.string.ConnectedServices_Not_Ready));
        }

    }

    /**
     * Hides the spinner and replaces the wrapper's content with a new steps fragment; used once
     * the contract check passes or is skipped.
     */
    private void goToStepsFragment() {
        loadingContracts.setVisibility(View.GONE);
        SmartAccessStepsFragment fragmentByTag = new SmartAccessStepsFragment();
        setContentFragment(fragmentByTag);
    }

    /**
     * A contract loading error ends the same way as a missing contract: unregistered, spinner
     * hidden and the not-ready dialog shown.
     */
    public void onEvent(final BOGetUserContractErrorEvent event) {
        EventBus.getDefault()
                .unregister(this);
        loadingContracts.setVisibility(View.GONE);
        showErrorLasting(getString(R.string.Common_Error), getString(R.string.ConnectedServices_Not_Ready));
    }

    /**
     * Shows nothing when the message is null or empty, and a null title just leaves the dialog
     * untitled. The only button clears the task, starts MainTabActivity with EXTRA_RELOAD_DATA set
     * and finishes this activity, so every error shown here leaves the flow.
     */
    public void showErrorLasting(final String title, final String error) {
        if (TextUtils.isEmpty(error)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);

        if (title != null) {
            builder.setTitle(title);
        }

        builder.setMessage(error);
        builder.setPositiveButton(R.string.Common_Close, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int whichButton) {
                Intent mainTab = new Intent(SmartAccessStepsActivity.this,
                        MainTabActivity.class);
                // NEW_TASK together with CLEAR_TASK removes the activities of the current task, so
                // back cannot return into this flow.
                mainTab.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mainTab.putExtra("EXTRA_RELOAD_DATA", true);
                startActivity(mainTab);
                finish();
            }
        });

        // The builder is wrapped in BaseActivity's dialog type and shown through showDialog rather
        // than shown directly.
        BaseActivity.MymDialog myDialog = BaseActivity.MymDialog.newInstance(builder);
        showDialog(myDialog);
    }

}
