/*
 * Builds the connected-services card for the selected car from its BTA contract, SmartApps
 * compatibility and last car info. onCreateView inflates one ItemConnectedServicesView.
 * onActivityCreated then creates the locale date format and calls refreshData. refreshData resets
 * the shared icon, status and color fields, and initAsBTA or initAsSmartApps overwrites them
 * before a single setView call shows them. The date format must be assigned before refreshData
 * runs, because both init paths format the last connection date with it. Tapping the card opens
 * ConnectedServicesTabActivity.
 */
package com.peldeto.mym.activity.carinfo;

import com.base.view.activities.ConnectedServicesTabActivity;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.user.iuser.bo.UserContractBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.view.ItemConnectedServicesView;

import java.text.DateFormat;
import java.util.Date;

public class CardConnectedServicesFragment extends BaseFragment {
    private String mStatus;
    private int mIdIcon;
    private boolean mIsColorEnabled;
    private ItemConnectedServicesView mItem;
    private DateFormat dateFormat;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_navco_service_card, container, false);
        mItem = (ItemConnectedServicesView) rootView.findViewById(R.id.item);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses the device's short date format; assigned before refreshData because both init paths
        // format dates with it.
        dateFormat = android.text.format.DateFormat.getDateFormat(getContext());
        refreshData(getSelectedCar());
        // The title is set separately because setView only takes the status, icon and color.
        mItem.setTitle(getString(R.string.VehicleDataLink_Title));
    }

    public void refreshData(UserCarBO mSelectedCar) {
        if (mSelectedCar != null) {

            // Defaults are reset on every call so a refresh never keeps the previous car's status;
            // a car matching neither branch shows the SmartApps icon, no status and no color.
            mIdIcon = R.drawable.ic_smartapps;
            mStatus = null;
            mIsColorEnabled = false;


            // The result may be null; both init paths check it before formatting a date.
            CarInfoBO carInfo = getLastCarInfo(mSelectedCar.getVin());

            // BTA takes priority. A car that is both BTA and SmartApps V1 compatible only reaches
            // initAsSmartApps through the fallback inside initAsBTA.
            if (mSelectedCar.isBTACompatible()) {
                initAsBTA(mSelectedCar, carInfo);
            } else if (mSelectedCar.isSmartAppsV1Compatible() || MymUserCarBOEligibility.isCEAEligible(mSelectedCar)) {
                initAsSmartApps(carInfo);
            }

            mItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConnectedServicesTabActivity.Companion.launchActivity(getActivity());
                }
            });
            // The fields hold their final values only here, after whichever init path ran.
            mItem.setView(mStatus, mIdIcon, mIsColorEnabled);
        }
    }

    private void initAsBTA(UserCarBO mSelectedCar, CarInfoBO carInfo) {
        // The contract is looked up by user email, VIN and the "bta" key, and stays null for cars
        // that are not BTA compatible.
        UserContractBO btaContract = mSelectedCar.isBTACompatible() ? UserProfileService.getInstance().getUserContract(getUserEmail(), mSelectedCar.getVin(), "bta") : null;

        if (btaContract != null && btaContract.isBTAActive()) {
            mIsColorEnabled = true;
            // The status is built by appending. For example, level 2 gives the pack label, a
            // space, the mapping label, then a new line with the last connection date.
            mStatus = getString(R.string.ConnectedServices_BTA_Pack);

            if (btaContract != null && btaContract.getLevel() > 0) {
                // Levels outside 1 to 3 leave only the pack label.
                switch (btaContract.getLevel()) {
                    case 1:
                        mStatus += " " + getString(R.string.ConnectedServices_BTA_Pack_Monitoring);
                        break;
                    case 2:
                        mStatus += " " + getString(R.string.ConnectedServices_BTA_Pack_Mapping);
                        break;
                    case 3:
                        mStatus += " " + getString(R.string.ConnectedServices_BTA_Pack_Tracking);
                        break;
                }
            }


            // The car info date is preferred; without car info, the contract start date is shown
            // under the same last-connection label, and with neither the status has no date line.
            if (carInfo != null) {
                mStatus += "\n" + getString(R.string.VehicleDataLink_LastConnection,
                        dateFormat.format(getDateInfo(carInfo.getDateInfo()).getTime()));
            } else if (btaContract != null && btaContract.getContractStartDate() != null) {
                mStatus += "\n" + getString(R.string.VehicleDataLink_LastConnection, dateFormat.format(btaContract.getContractStartDate().getTime()));
            }

        } else if (btaContract != null && btaContract.isBTAStandby()) {
            // Standby only sets the text; color stays off and the icon stays the SmartApps one.
            mStatus = getString(R.string.ConnectedVehicle_Status_Standby_1);
        } else if (mSelectedCar.isSmartAppsV1Compatible()) {
            // Falls back to the SmartApps display when the BTA contract is neither active nor on
            // standby.
            initAsSmartApps(carInfo);
        }
    }

    private void initAsSmartApps(CarInfoBO carInfo) {
        // Without car info nothing changes, so the defaults from refreshData remain.
        if (carInfo != null) {
            mStatus = getString(R.string.VehicleDataLink_Status_Smartapps);
            mStatus += "\n" + getString(R.string.VehicleDataLink_LastConnection,
                    dateFormat.format(getDateInfo(carInfo.getDateInfo()).getTime()));
            mIsColorEnabled = true;
            mIdIcon = R.drawable.ic_connected_bluetooth;
        }
    }

    private static Date getDateInfo(Date dateInfo) {
        // The epoch stands in for a missing date, as in the other car-info screens.
        return dateInfo == null ? new Date(0) : dateInfo;
    }
}
