/*
 * Shows the navigation services card. It counts pending updates for map care, RCC software, NAC
 * software and NAC maps, using the car's protocol eligibilities, and builds a status text from the
 * NAVCO and ZAR contracts. refreshData runs once when the activity is created. It runs again
 * whenever the event bus delivers either update-reload success event, and events arrive only
 * between onResume and onPause. Each run recounts from zero and resets the status and color, so
 * repeated events never add up.
 */
package com.peldeto.mym.activity.carinfo;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldeto.bouser.mym.bo.CarUpdateInfoBO;
import com.peldeto.bouser.mym.event.BOReloadCarUpdateInfoMapcareSuccessEvent;
import com.peldeto.bouser.mym.event.BOReloadCarUpdateInfoSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.user.iuser.bo.UserContractBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.utilities.MMXCarHelper;
import com.peldeto.mym.view.ItemConnectedServicesView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CardNavCoServicesFragment extends BaseFragment {
    private ItemConnectedServicesView mItem;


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
        refreshData(getSelectedCar());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here and unregistration in onPause limit event delivery to the time the
        // fragment is resumed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    public void refreshData(UserCarBO mSelectedCar) {
        if (mSelectedCar != null) {

            // Each eligibility key below gates the lookup for one update source.
            final List<String> eligibilities = mSelectedCar.getProtocolsEligibility();

            // For example, two map care entries with new updates plus a new RCC update give a
            // count of 3.
            int nbUpdates = 0;
            BOUserService boUserService = BOUserService.getInstance(getContext());

            if(eligibilities.contains("mapcare")) {
                // Map care can return several entries, and each one with a new update counts
                // separately.
                List<CarUpdateInfoBO> mapCareInfos = boUserService.getCarUpdateInfoForMapcare(getUserEmail(), mSelectedCar.getVin(), "MAPCARE");
                for (CarUpdateInfoBO carUpdateInfoBO : mapCareInfos) {
                    if (MMXCarHelper.hasMapCareNewUpdate(mSelectedCar.getVin(), carUpdateInfoBO)) {
                        nbUpdates++;
                    }
                }
            }
            if(eligibilities.contains("update_software_rcc")) {
                // RCC, NAC software and NAC maps each contribute at most one to the count.
                CarUpdateInfoBO carUpdateInfoBO = boUserService.getCarUpdateInfo(getUserEmail(), mSelectedCar.getVin(), "RCC");
                if (MMXCarHelper.hasRCCNewUpdate(mSelectedCar.getVin(), carUpdateInfoBO)) {
                    nbUpdates++;
                }
            }
            if(eligibilities.contains("update_software_nac")) {
                CarUpdateInfoBO carUpdateInfoBO = boUserService.getCarUpdateInfo(getUserEmail(), mSelectedCar.getVin(), "NAC_SOFT");
                if (MMXCarHelper.hasNacSoftwareNewUpdate(mSelectedCar.getVin(), carUpdateInfoBO)) {
                    nbUpdates++;
                }
            }
            if(eligibilities.contains("update_carto_nac")) {
                CarUpdateInfoBO carUpdateInfoBO = boUserService.getCarUpdateInfo(getUserEmail(), mSelectedCar.getVin(), "NAC_MAPS");
                if (MMXCarHelper.hasNacMappingNewUpdate(mSelectedCar.getVin(), carUpdateInfoBO)) {
                    nbUpdates++;
                }
            }

            UserProfileService userProfileService = UserProfileService.getInstance();
            // The NAVCO contract is fetched only for cars with a NAC, otherwise it stays null.
            UserContractBO navCoContract = mSelectedCar.hasNac() ? userProfileService.getUserContract(getUserEmail(), mSelectedCar.getVin(), "NAVCO") : null;


            // The ZAR contract is fetched only when the car lists the "zar" eligibility, and it is
            // keyed by the connected user rather than the email used above.
            UserContractBO zarContract = eligibilities != null && eligibilities.contains("zar") ? userProfileService.getUserContract(userProfileService.getConnectedUser(), mSelectedCar.getVin(), "ZAR") : null;

            String status = null;
            boolean isColorEnabled = false;
            // Status 6, and any status other than 1 or 2, leaves the status null and the color
            // off.
            if (navCoContract != null && navCoContract.getStatus() != 6) {
                switch (navCoContract.getStatus()) {
                    case 1:
                        // Status 1 shows the standby prefix before the brand's NAVCO text,
                        // uncolored.
                        status = getString(R.string.ConnectedVehicle_Status_Standby_1) + " " + getString(R.string.Services_Navigation_Card_Status_Navco, getString(R.string.brand_name_display));
                        break;
                    case 2:
                        // Status 2 shows the NAVCO text, adds a ZAR line on a new line when a ZAR
                        // contract exists, and turns the color on.
                        status = zarContract != null ? getString(R.string.Services_Navigation_Card_Status_Navco, getString(R.string.brand_name_display)) + "\n" + getString(R.string.Services_Navigation_Card_Status_Zar) : getString(R.string.Services_Navigation_Card_Status_Navco, getString(R.string.brand_name_display));
                        isColorEnabled = true;
                        break;
                }
            }

            // The card title, update count, status and color are pushed in one call.
            mItem.setView(getString(R.string.Vehicle_Services_Navigation_Card), nbUpdates, status, isColorEnabled);


            mItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavCoServiceActivity.launchActivity(getActivity());
                }
            });
        }
    }

    /**
     * Subscriber refreshing doc card with notification number (nac software & mapping)
     * @param event Event received
     */
    public void onEventMainThread(BOReloadCarUpdateInfoSuccessEvent event) {
        // Recomputes the whole card, including the NAC and RCC counts, after their update info
        // reloads.
        refreshData(getSelectedCar());
    }

    /**
     * Subscriber refreshing doc card with notification number (mapcare)
     * @param event Event received
     */
    public void onEventMainThread(BOReloadCarUpdateInfoMapcareSuccessEvent event) {
        // Recomputes the whole card after the map care update info reloads.
        refreshData(getSelectedCar());
    }

}
