/*
 * Decides whether the app's brand offers hub applications and whether the user's cars qualify for
 * app features. The two application checks create a HubApplicationService, fetch the application
 * list for the brand reported by UIUtils, and test it for emptiness or for a given id. The car
 * checks read compatibility flags on UserCarBO and, for BTA, the user's contract from
 * UserProfileService. checkCarsEligibility combines these per-car checks over a list of cars.
 */
package com.peldeto.mym.activity;

import android.content.Context;
import android.text.TextUtils;

import com.peldeto.mmx.ihubapp.bo.ApplicationBO;
import com.peldeto.mmx.ihubapp.bo.EnumCarMaker;
import com.peldeto.mmx.hubappstandalone.service.HubApplicationService;
import com.peldeto.mym.R;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.user.iuser.bo.UserContractBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;

import java.util.List;

public class CarAppsEligibility {
    private Context context;

    public CarAppsEligibility(Context context) {
        this.context = context;
    }

    public boolean isAppsAvailable() {
        HubApplicationService hubAppService = new HubApplicationService(context);

        List<ApplicationBO> listApps = null;

        // The brand tests are separate ifs, so the last match in the order Citroën, DS, Peugeot
        // decides the list; with no match, the list stays null and the result is false.
        if (UIUtils.isCitroen(context)) {
            listApps = hubAppService.listApplicationsByCarmaker(EnumCarMaker.CITROEN);
        }

        if (UIUtils.isDS(context)) {
            listApps = hubAppService.listApplicationsByCarmaker(EnumCarMaker.DS);
        }

        if (UIUtils.isPeugeot(context)) {
            listApps = hubAppService.listApplicationsByCarmaker(EnumCarMaker.PEUGEOT);
        }

        return listApps != null && !listApps.isEmpty();
    }

    public boolean isAppAvailable(String packageId) {
        HubApplicationService hubAppService = new HubApplicationService(context);

        List<ApplicationBO> listApps = null;

        if (UIUtils.isCitroen(context)) {
            listApps = hubAppService.listApplicationsByCarmaker(EnumCarMaker.CITROEN);
        }

        if (UIUtils.isDS(context)) {
            listApps = hubAppService.listApplicationsByCarmaker(EnumCarMaker.DS);
        }

        if (UIUtils.isPeugeot(context)) {
            listApps = hubAppService.listApplicationsByCarmaker(EnumCarMaker.PEUGEOT);
        }

        boolean exists = false;

        if (listApps != null) {

            for (ApplicationBO app : listApps) {
                // The match ignores case. packageId must be non-null whenever the list has
                // entries, because equalsIgnoreCase is called on it.
                if (packageId.equalsIgnoreCase(app.getId())) {
                    exists = true;
                    break;
                }
            }
        }

        return exists;
    }

    public boolean checkCarsEligibility(List<UserCarBO> listCars) {
        boolean isEligible = false;

        for (int i = 0; i < listCars.size(); i++) {
            // btaCarEligibility returns either 0 or a level above 1, so any qualifying BTA
            // contract counts. The loop does not stop early, an empty list gives false, and a null
            // list throws.
            if (btaCarEligibility(listCars.get(i)) > 1 || scanCarEligibility(listCars.get(i)) || startCarEligibility(listCars.get(i))
                    || scanV2CarEligibility(listCars.get(i))) {
                isEligible = true;
            }
        }

        return isEligible;
    }

    /**
     * Indique si l'utilisateur est éligible pour le BTA
     *
     * @param userCar
     * @return l'eligibilité du vehicule à la BTA
     */

    public int btaCarEligibility(UserCarBO userCar) {
        int btaLevel = 0;

        if (userCar != null && userCar.isBTACompatible()) {
            UserContractBO userContract = UserProfileService.getInstance().getUserContract(userCar.getUserEmail(),
                    userCar.getVin(), "bta");
            // vérifie que l'utilisateur a bien souscrit au service
            if ((userContract != null) && (userContract.isBTAActive()) && (userContract.getLevel() > 1)
                    && !TextUtils.isEmpty(context.getString(R.string.TrackMy_AppID))) {
                // A level is returned only for an active contract with a level above 1 and a
                // non-empty TrackMy_AppID string. Example: an active level-1 contract yields 0,
                // while an active level-3 contract yields 3.
                btaLevel = userContract.getLevel();
            }
        }

        return btaLevel;
    }

    public boolean scanCarEligibility(UserCarBO userCar) {
        boolean scanEligibility = false;

        // Verifie la compatibilité
        if (userCar != null && userCar.isScanCompatible()) {
            scanEligibility = true;
        }

        return scanEligibility;
    }

    public boolean scanV2CarEligibility(UserCarBO userCar) {
        boolean scanV2Eligibility = false;

        // Verifie la compatibilité
        if (userCar != null && userCar.isScanV2Compatible()) {
            scanV2Eligibility = true;
        }

        return scanV2Eligibility;
    }

    public boolean startCarEligibility(UserCarBO userCar) {
        boolean startEligibility = false;

        // Verifie la compatibilité
        if (userCar != null && userCar.isStartCompatible()) {
            startEligibility = true;
        }

        return startEligibility;
    }

}
