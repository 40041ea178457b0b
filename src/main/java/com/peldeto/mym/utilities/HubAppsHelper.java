/*
 * Loads the hub application list from the raw apps resource and filters it by what the user's cars
 * support. getAppsForUser keeps an app when at least one car qualifies. getAppsForSelectedCar
 * judges a single car and also drops the Rent app. TrackMy needs an active BTA contract above
 * level 1, read from the user profile. Each filter reloads the list and removes entries from it in
 * place through removeApp.
 */
package com.peldeto.mym.utilities;

import android.content.Context;

import androidx.annotation.Nullable;

import com.base.domain.entities.UserCarMYM;
import com.base.domain.repository.CarRepository;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationContext;
import com.peldeto.mmx.user.iuser.bo.UserContractBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.R;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.koin.java.KoinJavaComponent;

public final class HubAppsHelper {
    private final CarRepository carRepository = KoinJavaComponent.get(CarRepository.class);
    private Context context;

    public HubAppsHelper(Context context) {
        // The application context is wrapped once here, and every app ID string below is read
        // through it.
        this.context = CultureConfigurationContext.getInstance().getWrappedContext(context.getApplicationContext());
    }

    /**
     * False when loading gives no list or an empty one.
     */
    public boolean isAppsAvailable() {
        List<Application> listApps = getApplicationsForBrand();
        return listApps != null && !listApps.isEmpty();
    }

    /**
     * Matches the app ID ignoring case. appId must be non-null, since equalsIgnoreCase is called
     * on it.
     */
    public boolean isAppAvailable(String appId) {
        List<Application> listApps = getApplicationsForBrand();
        if (listApps != null) {
            for (Application app : listApps) {
                if (appId.equalsIgnoreCase(app.getId()))
                    return true;
            }
        }
        return false;
    }

    /**
     * Each remove flag starts true and is cleared by the first compatible car, so an app survives
     * if any car supports it. A null car list returns the brand list unfiltered. An empty car list
     * removes all five car-dependent apps. Example: with one Start-compatible car and one
     * ScanV2-compatible car, StartMy and ScanV2 stay, and the other three are dropped unless a car
     * supports them.
     */
    public List<Application> getAppsForUser() {
        List<Application> listApps = getApplicationsForBrand();

        List<UserCarMYM> cars = carRepository.listUserCars();
        if (cars != null) {
            boolean removeStartApps = true;
            boolean removeScanV2Apps = true;
            boolean removeScanApps = true;
            boolean removeTrackMyApps = true;
            boolean removeConnectedCamApps = true;

            for (final UserCarMYM car : cars) {
                if (car.isStartCompatible()) {
                    removeStartApps = false;
                }

                if (car.isScanV2Compatible()) {
                    removeScanV2Apps = false;
                }

                if (car.isScanCompatible()) {
                    removeScanApps = false;
                }

                if (isTrackMyCompliant(car)) {
                    removeTrackMyApps = false;
                }
                // Connected cam support comes from the car's protocol eligibility, checked for
                // null first.
                if (car.getProtocolsEligibility() != null
                        && car.getProtocolsEligibility().contains("CONNECTED_CAM")) {
                    removeConnectedCamApps = false;
                }
            }

            if (removeStartApps && listApps != null) {
                removeApp(context.getString(R.string.StartMy_AppID), listApps);
            }

            if (removeScanV2Apps && listApps != null) {
                removeApp(context.getString(R.string.ScanV2_AppID), listApps);
            }

            if (removeScanApps && listApps != null) {
                removeApp(context.getString(R.string.ScanMy_AppID), listApps);
            }

            if (removeTrackMyApps && listApps != null) {
                removeApp(context.getString(R.string.TrackMy_AppID), listApps);
            }

            if (removeConnectedCamApps && listApps != null) {
                removeApp(context.getString(R.string.Connected_Cam_AppID), listApps);
            }

        }

        return listApps;
    }

    /**
     * A null car gives an immutable empty list. Otherwise each feature the car lacks removes its
     * app, and Rent is removed in every case.
     */
    public List<Application> getAppsForSelectedCar(final UserCarMYM car) {
        if (car != null) {
            List<Application> listApps = getApplicationsForBrand();

            if (!car.isStartCompatible() && listApps != null) {
                removeApp(context.getString(R.string.StartMy_AppID), listApps);
            }

            if (!car.isScanV2Compatible() && listApps != null) {
                removeApp(context.getString(R.string.ScanV2_AppID), listApps);
            }

            if (!car.isScanCompatible() && listApps != null) {
                removeApp(context.getString(R.string.ScanMy_AppID), listApps);
            }

            if (!isTrackMyCompliant(car) && listApps != null) {
                removeApp(context.getString(R.string.TrackMy_AppID), listApps);
            }

            if ((car.getProtocolsEligibility() == null
                    || !car.getProtocolsEligibility().contains("CONNECTED_CAM")) && listApps != null) {
                removeApp(context.getString(R.string.Connected_Cam_AppID), listApps);
            }

            if (listApps != null) {
                removeApp(context.getString(R.string.Rent_AppID), listApps);
            }

            return listApps;
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * The car must be BTA-compatible, and its "bta" contract, looked up by the car's user email
     * and VIN, must be active with a level above 1. Level 1 gives false. Each call queries the
     * profile service again.
     */
    public boolean isTrackMyCompliant(final UserCarMYM car) {
        // On verifie que le profil utilisateur contient un contrat BTA actif avec un level superieur à 1
        if (car.isBTACompatible()) {
            UserContractBO userContractBO = UserProfileService.getInstance().getUserContract(car.getUserEmail(), car.getVin(), "bta");
            return (userContractBO != null && userContractBO.isBTAActive() && userContractBO.getLevel() > 1);
        } else
            return false;
    }

    /**
     * Removes only the first entry whose ID matches ignoring case, so the list must support
     * Iterator.remove.
     */
    private void removeApp(String appId, List<Application> listApps) {
        Application app;
        Iterator<Application> iterateur = listApps.iterator();
        while (iterateur.hasNext()) {
            app = iterateur.next();
            if (appId.equalsIgnoreCase(app.getId())) {
                iterateur.remove();
                break;
            }
        }
    }

    @Nullable
    private Application getAppById(String appId, List<Application> listApps) {
        Application app, appFound = null;
        Iterator<Application> iterateur = listApps.iterator();
        while (iterateur.hasNext()) {
            app = iterateur.next();
            if (appId.equalsIgnoreCase(app.getId())) {
                appFound = app;
                break;
            }
        }
        return appFound;
    }

    /**
     * Returns null when loading yields null or the hub section is missing; the callers check for
     * null before filtering.
     */
    private List<Application> getApplicationsForBrand() {
        HubApplication localeElements = new ParserRessource().load(context, R.raw.apps, HubApplication.class);

        List<Application> listApps = null;

        if (localeElements != null && localeElements.getHub() != null) {
            listApps = localeElements.getHub().getApplications();
        }
        return listApps;
    }
}
