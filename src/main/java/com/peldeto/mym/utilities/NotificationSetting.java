/*
 * Defines the notification preference keys and picks which of them apply, and carries a mutable
 * key/enabled pair for one preference. getCarKeys chooses among four shared arrays based on the
 * ami flag, whether any car from CarRepository is connected, and CarUseCase.isExistVINO2X.
 * getMarketingKeys depends on Salesforce data, and getRemoteLEVKeys always returns the two charge
 * keys. NotificationSettingManager builds instances from these keys, reading stored values and
 * falling back to enabled.
 */
package com.peldeto.mym.utilities;

import android.content.Context;

import com.base.domain.repository.CarRepository;
import com.base.domain.repository.SalesforceManagerRepository;
import com.base.domain.usecases.CarUseCase;
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;

import java.util.List;

import org.koin.java.KoinJavaComponent;

public class NotificationSetting {

    public static String TRIPS_NOTIFICATION = "TRIPS_NOTIFICATION";
    public static String FUEL_NOTIFICATION  = "FUEL_NOTIFICATION";

    public static String FUEL_PRICE_NOTIFICATION = "FUEL_PRICE_NOTIFICATION";

    public static String MAINTENANCE_NOTIFICATION = "MAINTENANCE_NOTIFICATION";

    public static String AMI_NOTIFICATION = "AMI_NOTIFICATION";

    /**
     * getCarKeys returns these arrays themselves, not copies, so a caller that changes an element
     * changes later results.
     */
    private static String[] NOTIFICATION_KEYS = {TRIPS_NOTIFICATION, FUEL_NOTIFICATION,
            FUEL_PRICE_NOTIFICATION, MAINTENANCE_NOTIFICATION};

    /**
     * The full car list with AMI_NOTIFICATION appended, five keys in all.
     */
    private static String[] NOTIFICATION_AMI_KEYS =
            {TRIPS_NOTIFICATION, FUEL_NOTIFICATION, FUEL_PRICE_NOTIFICATION, MAINTENANCE_NOTIFICATION, NotificationSetting.AMI_NOTIFICATION};

    /**
     * Users without a connected car see only maintenance notifications, plus AMI_NOTIFICATION in
     * the AMI variant.
     */
    private static String[] NOTCONNECTED_NOTIFICATION_KEYS = {MAINTENANCE_NOTIFICATION};
    private static String[] NOTCONNECTED_NOTIFICATION_AMI_KEYS = {MAINTENANCE_NOTIFICATION, NotificationSetting.AMI_NOTIFICATION};

    public static String TECHNICAL_CONTROL_NOTIFICATION = "TECHNICAL_CONTROL_NOTIFICATION";

    public static String CHARGE_ENDED_NOTIFICATION       = "CHARGE_ENDED_NOTIFICATION";
    public static String CHARGE_INTERRUPTION_NOTIFICATION = "CHARGE_INTERRUPTION_NOTIFICATION";

    public static String OTHER_NOTIFICATION = "OTHER_NOTIFICATION";

    /**
     * Resolved from Koin when the class is initialized, so Koin must be started before this class
     * is first touched.
     */
    private static final CarRepository carRepository = (CarRepository) KoinJavaComponent.get(CarRepository.class);

    private String key;
    private boolean enabled;

    /**
     * Constructor
     *
     * @param key key of the notification
     */
    NotificationSetting(String key) {
        this.key = key;
        // A setting with no stored value defaults to enabled.
        this.enabled = true;
    }

    /**
     * Construct
     *
     * @param key     key of the notification
     * @param enabled enable flag of the notification
     */
    NotificationSetting(String key, boolean enabled) {
        this.key = key;
        this.enabled = enabled;
    }

    /**
     * Example: ami false, one connected car and isExistVINO2X true gives NOTIFICATION_AMI_KEYS;
     * with no connected car the same VIN result gives NOTCONNECTED_NOTIFICATION_AMI_KEYS. A null
     * ami throws a NullPointerException when it is unboxed.
     */
    static String[] getCarKeys(Context context, String user, Boolean ami) {
        String[] res = NOTIFICATION_KEYS;
        if (ami) {
            res = NOTIFICATION_AMI_KEYS;
        } else {
            CarUseCase carUseCase = (CarUseCase) KoinJavaComponent.get(CarUseCase.class);
            // The connection check reads every car from the repository and does not filter by the
            // user argument.
            if (userHasConnectedCar(user)) {
                res = NOTIFICATION_KEYS;
                if (carUseCase.isExistVINO2X()) {
                    res = NOTIFICATION_AMI_KEYS;
                }
            } else {
                res = NOTCONNECTED_NOTIFICATION_KEYS;
                if (carUseCase.isExistVINO2X()) {
                    res = NOTCONNECTED_NOTIFICATION_AMI_KEYS;
                }
            }
        }

        return res;
    }

    static String[] getMarketingKeys(Context context) {
        SalesforceManagerRepository salesforceManagerRepository =
                (SalesforceManagerRepository) KoinJavaComponent.get(SalesforceManagerRepository.class);
        // Returns null, not an empty array, when there is no Salesforce data, so callers must
        // check for null.
        return salesforceManagerRepository.isDataSalesforce() ? new String[] {OTHER_NOTIFICATION} : null;
    }

    static String[] getRemoteLEVKeys() {
        // Builds a new array on each call, so callers may modify it.
        return new String[] {CHARGE_ENDED_NOTIFICATION, CHARGE_INTERRUPTION_NOTIFICATION};
    }

    private static boolean userHasConnectedCar(String pUser) {
        boolean result = false;

        // An empty list yields false; the loop stops at the first connected car.
        List<? extends UserCarBO> userCarMMXList = carRepository.listUserCarsMMX();

        for (UserCarBO userCarBO :
                userCarMMXList) {
            if (MymUserCarBOEligibility.isConnectedCar(userCarBO)) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Get the key of the notification
     *
     * @return key
     */
    public String getKey() {
        return key;
    }

    /**
     * Set the key of the notification
     *
     * @param key key of the notification
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Get enabled flag of the notification
     *
     * @return are notifications enable
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Get enabled flag of the notification as a string
     *
     * @return are notification enable
     */
    String isEnabledString() {
        // Yields "true" or "false", the form saved as the preference value and read back with
        // Boolean.parseBoolean.
        return Boolean.toString(enabled);
    }

    /**
     * Set enabled flag of the notification
     *
     * @param enabled are notifications enable
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
