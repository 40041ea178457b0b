/*
 * Declares a user back-office service covering setup, accounts and login, preferred dealers,
 * vehicle records, maintenance history and reloads of orders and contracts. Almost every operation
 * returns void, so the interface gives callers no result for them. Only checkPassword, checkEmail
 * and getPasswordInvalidText return values directly. updateMaintenancePerformed is the only method
 * that declares a checked exception. Locale, culture and session tokens are set through setters
 * that are separate from the calls that use them.
 */
package com.peldeto.bouser.interfaces.service;

import com.peldeto.bouser.interfaces.bo.EnumTypeDealer;
import com.peldeto.dealers.interfaces.bo.DealerBO;
import com.peldeto.profile.interfaces.bo.EnumCarMaker;
import com.peldeto.profile.interfaces.bo.MaintenanceStepBO;
import com.peldeto.profile.interfaces.bo.SendingCarData;
import com.peldeto.profile.interfaces.bo.UserBO;
import com.peldeto.profile.interfaces.bo.UserCarBO;
import com.peldeto.profile.interfaces.exception.NoConnectivityException;

import java.util.Date;

public interface BOUserInterface {

    // to initialize component
    void initialize(String appName, String consumer, String hashTokenAppli, int version, long appTimeoutMs, String brand, String countryCode, EnumCarMaker carMaker);

    void setCulture(String culture);
    /**
     * Sets the access token and its refresh token together as one pair.
     */
    void setTokens(String token, String refreshToken);

    /**
     * Takes the profile together with the serial number, credentials and an rgpd string in a
     * single call.
     */
    void createUser(UserBO userBO, String serialNumber, String login, String password, String rgpd);
    void updateUser(UserBO userBO);
    void sendActivationMailRequest(String applicationName, String login, String originCountry);
    void getUserProfile(String consumer);
    /**
     * The add, update and remove dealer methods share the same three parameters, and the dealer
     * type selects which preferred slot is affected.
     */
    void addPreferredDealer(UserBO userBO, DealerBO dealerBO, EnumTypeDealer dealerType);
    void updatePreferredDealer(UserBO userBO, DealerBO dealerBO, EnumTypeDealer dealerType);
    void removePreferredDealer(UserBO userBO, DealerBO dealerBO, EnumTypeDealer dealerType);
    void authorize(String password);
    void login(String login, String password);
    void forgotPassword(String login, String applicationName, String brand);
    void sendCarData(String userID, SendingCarData poses);
    /**
     * Returns a boolean directly, unlike the account operations above.
     */
    boolean checkPassword(String password);
    boolean checkEmail(String email);
    void getCaptcha();
    void checkToken();
    String getPasswordInvalidText();

    // reloading profile data
    void reloadData(String userID, int element, Date lastDate);

    void addVehicle(UserCarBO carBO, Date lastSync);
    void deleteVehicle(UserCarBO carBO);
    void listVehicles(String vin, int element);
    void getVehicleInfo(String vin, String operation, int element);
    void getVehicleMaintenanceInfo(String vin, long maintenanceSchedule, Date lastUpdate, int country, long mileage, boolean forceMode);
    /**
     * Callers must catch or declare NoConnectivityException, because this is the only method here
     * with a checked exception.
     */
    void updateMaintenancePerformed(String vin, MaintenanceStepBO step, long mileage, Date date) throws NoConnectivityException;
    /**
     * Takes no mileage or date, unlike updateMaintenancePerformed, so only the VIN and the step
     * identify what is removed.
     */
    void removeMaintenancePerformed(String vin, MaintenanceStepBO step);

    void reloadOrder(String VIN, String orderId);
    void reloadUserContracts(String locale, String applicationName);
    void reloadUserContractBTA(String serialNumber, String processDelStd, String countryCode);

}
