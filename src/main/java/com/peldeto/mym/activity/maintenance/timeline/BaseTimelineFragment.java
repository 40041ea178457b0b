package com.peldeto.mym.activity.maintenance.timeline;

import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.mmx.user.iuser.bo.UserContractBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.dongle.O2CManager;
import com.peldeto.mym.dialog.DimboCongratsDialog;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

/**
 * Base of the maintenance timeline tabs: what both timelines share about the selected car.
 */
public abstract class BaseTimelineFragment extends BaseFragment {

    private static final int CONTRACT_ACTIVATED = 2;

    /**
     * Once the maintenance tab has been opened, congratulates the user (once per car) on an
     * activated maintenance e-book (DIMBO) contract.
     */
    protected void showDimboCongratulationsAlert() {
        SharedPreferencesHelper preferences = SharedPreferencesHelper.getInstance(getContext());
        UserCarMergeBO car = getSelectedCar();
        if (car == null || !preferences.isDIMBOAlertVisible() || !MymUserCarBOEligibility.hasEligibility(car, "dimbo")) {
            return;
        }
        UserContractBO contract = UserProfileService.getInstance().getUserContract(getUserEmail(), car.getVin(), "DIMBO");
        if (contract != null && contract.getStatus() == CONTRACT_ACTIVATED && !preferences.isDisableDimboCongrats(car.getVin())) {
            preferences.setDisableDimboCongrats(car.getVin());
            DimboCongratsDialog.Companion.newInstance().show(getChildFragmentManager(), "DimboCongratsDialog");
        }
    }

    /** The selected car's mileage (0 without a car). */
    protected long getCarMileage() {
        UserCarMergeBO car = getSelectedCar();
        return car == null ? 0 : car.getMileage();
    }

    protected boolean isConnectedO2C(String vin) {
        return O2CManager.getInstance(requireContext()).isConnectedO2C(vin);
    }
}
