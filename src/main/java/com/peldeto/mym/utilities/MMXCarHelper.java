package com.peldeto.mym.utilities;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.base.domain.entities.CarInfoMyM;
import com.base.domain.repository.CarHelperRepository;
import com.base.domain.repository.CarRepository;
import com.base.domain.repository.UserRepository;
import com.base.utils.CallBackListener;
import com.base.utils.Failure;
import com.peldeto.bouser.mym.bo.CarUpdateInfoBO;
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.bo.UserMergeBO;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.logger.MyMLogger;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.user.iuser.bo.UserContractBO;
import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;

import java.util.Date;

import org.koin.java.KoinJavaComponent;

/**
 * Static helpers for a user car: display name, BTA/SmartApps eligibility, maintenance refresh and
 * per-VIN "new update" checks against the last seen version stored in user preferences.
 */
public final class MMXCarHelper {

    private static final CarRepository carRepository = KoinJavaComponent.get(CarRepository.class);

    private static final UserRepository userRepository = KoinJavaComponent.get(UserRepository.class);

    private static final CarHelperRepository carHelperRepository = KoinJavaComponent.get(CarHelperRepository.class);

    private MMXCarHelper() {
    }

    /**
     * Get short model name depending on what is populate on BO
     *
     * @param pCarBO car BO to treat
     */
    public static String getShortModel(UserCarBO pCarBO) {
        String vehicleName = "";
        if (pCarBO != null) {
            // Falls back to the VIN when the short model is null or empty; a null car gives "".
            vehicleName = TextUtils.isEmpty(pCarBO.getShortModel()) ? pCarBO.getVin() : pCarBO.getShortModel();
        }
        return vehicleName;
    }

    /**
     * Verify is selected user car use BTA
     *
     * @param state current selectedCar
     */
    public static boolean isCarUsingBTA(UserCarBO state) {
        boolean isBTA = false;
        if (null != state) {
            if (state.isBTACompatible()) {
                // BTA needs both the compatibility flag and an active "bta" contract for the
                // current user; a null car or a missing contract gives false.
                UserContractBO carBTAContrat = UserProfileService.getInstance().getUserContract(userRepository.getUserEmail(), state.getVin(), "bta");
                isBTA = carBTAContrat != null && carBTAContrat.isBTAActive();
            }
        }
        return isBTA;
    }

    /**
     * Verify is selected user car use BTA
     *
     */
    public static boolean isCarUsingBTA() {
        // Uses the currently selected car; with none selected the result is false.
        return isCarUsingBTA(carRepository.getSelectedCarMMX());
    }

    /**
     * Tell if car should activate SmartApps
     *
     * @return true if SmartApps should be activated for the car
     */
    public static boolean isCarUsingSmartApps(UserCarBO carBO) {
        // carBO must be non-null. The result is SmartApps-compatible, then disabled when BTA is
        // both compatible and active, then always disabled when CEA-eligible. For example, a car
        // that is BTA- and SmartApps-compatible with an active "bta" contract returns false.
        boolean useSmartApps = carBO.isSmartAppsV1Compatible();

        //If car is both BTA and SmartApps compatible, verify if it is active for the car
        if (carBO.isBTACompatible() && carBO.isSmartAppsV1Compatible()) {
            useSmartApps = !MMXCarHelper.isCarUsingBTA(carBO);
        }

        useSmartApps = useSmartApps && !MymUserCarBOEligibility.isCEAEligible(carBO);
        return useSmartApps;
    }

    /**
     * The VIN of the selected car, or null when no car is selected.
     */
    public static String getSelectedVin(Context context) {
        UserCarBO selectedCar = carRepository.getSelectedCarMMX();
        return selectedCar != null ? selectedCar.getVin() : null;
    }

    /**
     * The car selected by the connected user, or null. The activity is not needed for the lookup.
     */
    public static UserCarBO getSelectedCar(Activity activity) {
        return carRepository.getSelectedCarMMX();
    }

    /**
     * Tags the car for GTM with exactly one status: an order or a car without connected services
     * is classed without lookup, otherwise the car's last car info tells whether its connected
     * services are activated. A failed lookup is classed as not activated.
     */
    public static void initGTMForCar(Context context, UserMergeBO user, final UserCarMergeBO car) {
        final MymGTMService gtmService = MymGTMService.getInstance(context);
        if (car.isOrder()) {
            gtmService.setUserCarData(car, "ORDER");
        } else if (car.isNoneCompatible()) {
            gtmService.setUserCarData(car, "NO_CONNECTED_SERVICES");
        } else {
            carHelperRepository.getLastCarInfo(car.getVin(), new CallBackListener<CarInfoMyM>() {
                @Override
                public void invoke(CarInfoMyM carInfo) {
                    gtmService.setUserCarData(car, carInfo != null ? "CONNECTED_SERVICES_ACTIVATED" : "CONNECTED_SERVICES_NOT_ACTIVATED");
                }

                @Override
                public void onError(Failure failure) {
                    MyMLogger.INSTANCE.e("Failed getLastCarInfo: " + failure);
                    gtmService.setUserCarData(car, "CONNECTED_SERVICES_NOT_ACTIVATED");
                }
            });
        }
    }

    /**
     * Check maintenance for specified car
     *
     * @param _pContext context to use
     * @param _VIN VIN of the car to treat
     * @throws NoConnectivityException error
     */
    public static void getMaintenanceForCar(Context _pContext, String _VIN) throws NoConnectivityException {
    	final Context pContext = _pContext;
    	final boolean debrayable = UIUtils.isOV(_pContext);
        final String userEmail = userRepository.getUserEmail();
        // Email and car are read now, before the asynchronous callback, so the request uses the
        // values current at call time.
        final UserCarBO car = carRepository.getUserCar(_VIN).toMMX();

    	carHelperRepository.getLastCarInfo(_VIN, new CallBackListener<CarInfoMyM>() {
            @Override
            public void invoke(CarInfoMyM _pCarInfo) {
                try {
                    // Telematics values are used only when last car info exists and the car uses
                    // SmartApps. Otherwise the stored mileage and the current date are sent, with
                    // -1, -1L and false passed for next-maintenance days, distance and the passed
                    // flag.
                    if(_pCarInfo != null && isCarUsingSmartApps(car)) {
                        BOUserService.getInstance(pContext).getVehicleMaintenanceInfo(debrayable, userEmail,
                                car.getVin(),
                                DealerHelper.getPreferedDealerRrdi(EnumBusiness.APV),
                                DealerHelper.getPreferedDealerSitegeo(EnumBusiness.APV),
                                (long) _pCarInfo.getMileage(),
                                _pCarInfo.getDateInfo(),
                                _pCarInfo.getNextMaintenanceDays(),
                                _pCarInfo.getNextMaintenanceDistance(),
                                _pCarInfo.getMaintenancePassed());
                    } else {
                        BOUserService.getInstance(pContext).getVehicleMaintenanceInfo(debrayable, userEmail,
                                car.getVin(),
                                DealerHelper.getPreferedDealerRrdi(EnumBusiness.APV),
                                DealerHelper.getPreferedDealerSitegeo(EnumBusiness.APV),
                                car.getMileage(),
                                new Date(),
                                -1,
                                -1L,
                                false);
                    }
                } catch (NoConnectivityException _pE) {
                    // Connectivity failures inside the callback are logged and swallowed, so they
                    // never reach the caller of getMaintenanceForCar.
                    MyMLogger.INSTANCE.w("No connection - could not getLastCarInfo");
                }
            }

            @Override
            public void onError(Failure failure) {
                MyMLogger.INSTANCE.e("getMaintenanceForCar error: " + failure.getErrorCode() + ":" + failure.getErrorLabel());
            }
    	});
    }

    /**
     * Check if the specified car is in order
     * @param _pCar car to check
     * @return true if the car is in order
     */
    public static boolean isCarInOrder(UserCarBO _pCar) {
    	// A car counts as in order when flagged as an order, or when it has an order BO whose
    	// current step is anything other than 5.
    	return _pCar != null && (_pCar.isOrder() || (_pCar.getOrderBO() != null && _pCar.getOrderBO().getCurrentStep() != 5));
    }

    /**
     * Returns if MapCare has a new update to provide
     *
     * @param _pVIN car VIN
     * @param _pUpdateData update status
     *
     * @return true if has new update
     */
    public static boolean hasMapCareNewUpdate(String _pVIN, CarUpdateInfoBO _pUpdateData) {
        boolean hasNewMapCare = false;
        if (_pUpdateData != null) {
            // The last seen version is stored per VIN and per user email; comparisons ignore case,
            // and an empty stored value counts as unseen.
            String pref_key = "PREF_LAST_SEEN_MAPCARE_VERSION_"+_pVIN;
            String pref_value = UserProfileService.getInstance().getUserPreference(userRepository.getUserEmail(), pref_key);

            // MapCare accepts both "CurrentVersion" and "UpdateAvailable", unlike the RCC and NAC
            // checks, which require "UpdateAvailable". For example, last seen "1.2" and update
            // "1.3" gives true, while last seen "1.3" gives false.
            if (!TextUtils.isEmpty(_pUpdateData.getUpdateVersion())
                    && ("CurrentVersion".equalsIgnoreCase(_pUpdateData.getStatus()) || "UpdateAvailable".equalsIgnoreCase(_pUpdateData.getStatus()))
                    && (TextUtils.isEmpty(pref_value) || !_pUpdateData.getUpdateVersion().equalsIgnoreCase(pref_value))) {
                hasNewMapCare = true;
            }
        }
        return hasNewMapCare;
    }

    /**
     * Returns if RCC has a new update to provide
     *
     * @param _pVIN car VIN
     * @param _pUpdateData update status
     *
     * @return true if has new update
     */
    public static boolean hasRCCNewUpdate(String _pVIN, CarUpdateInfoBO _pUpdateData) {
        boolean hasNewRCC = false;
        if (_pUpdateData != null) {
            String pref_key = "PREF_LAST_SEEN_RCC_VERSION_"+_pVIN;
            String pref_value = UserProfileService.getInstance().getUserPreference(userRepository.getUserEmail(), pref_key);

            // An empty update version never counts as new, whatever the stored value.
            if (!TextUtils.isEmpty(_pUpdateData.getUpdateVersion())
                    && "UpdateAvailable".equalsIgnoreCase(_pUpdateData.getStatus())
                    && (TextUtils.isEmpty(pref_value) || !_pUpdateData.getUpdateVersion().equalsIgnoreCase(pref_value))) {
                hasNewRCC = true;
            }
        }
        return hasNewRCC;
    }

    /**
     * Returns if NAC Software has a new update to provide
     *
     * @param _pVIN car VIN
     * @param _pUpdateData update status
     *
     * @return true if has new update
     */
    public static boolean hasNacSoftwareNewUpdate(String _pVIN, CarUpdateInfoBO _pUpdateData) {
        boolean hasNewNacSoftware = false;
        if (_pUpdateData != null) {
            String pref_key = "PREF_LAST_SEEN_NAC_SOFTWARE_VERSION_"+_pVIN;
            String pref_value = UserProfileService.getInstance().getUserPreference(userRepository.getUserEmail(), pref_key);

            if (!TextUtils.isEmpty(_pUpdateData.getUpdateVersion())
                    && "UpdateAvailable".equalsIgnoreCase(_pUpdateData.getStatus())
                    && (TextUtils.isEmpty(pref_value) || !_pUpdateData.getUpdateVersion().equalsIgnoreCase(pref_value))) {
                hasNewNacSoftware = true;
            }
        }
        return hasNewNacSoftware;
    }

    /**
     * Returns if NAC Mapping has a new update to provide
     *
     * @param _pVIN car VIN
     * @param _pUpdateData update status
     *
     * @return true if has new update
     */
    public static boolean hasNacMappingNewUpdate(String _pVIN, CarUpdateInfoBO _pUpdateData) {
        boolean hasNewNacMaps = false;
        if (_pUpdateData != null) {
            String pref_key = "PREF_LAST_SEEN_NAC_MAPS_VERSION_"+_pVIN;
            String pref_value = UserProfileService.getInstance().getUserPreference(userRepository.getUserEmail(), pref_key);

            if (!TextUtils.isEmpty(_pUpdateData.getUpdateVersion())
                    && "UpdateAvailable".equalsIgnoreCase(_pUpdateData.getStatus())
                    && (TextUtils.isEmpty(pref_value) || !_pUpdateData.getUpdateVersion().equalsIgnoreCase(pref_value))) {
                hasNewNacMaps = true;
            }
        }
        return hasNewNacMaps;
    }
}
