package com.peldeto.profile.interfaces.service;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.peldeto.dealers.interfaces.bo.DealerBO;
import com.peldeto.dealers.interfaces.bo.EnumBusiness;
import com.peldeto.profile.interfaces.bo.EnumCarMaker;
import com.peldeto.profile.interfaces.bo.MaintenanceBO;
import com.peldeto.profile.interfaces.bo.MaintenanceStepBO;
import com.peldeto.profile.interfaces.bo.OrderBO;
import com.peldeto.profile.interfaces.bo.SendingCarData;
import com.peldeto.profile.interfaces.bo.TripCategory;
import com.peldeto.profile.interfaces.bo.UserBO;
import com.peldeto.profile.interfaces.bo.UserCarBO;
import com.peldeto.profile.interfaces.bo.UserContractBO;
import com.peldeto.profile.interfaces.exception.NoConnectivityException;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Interface : UserProfileService <br/>
 * Manage user car & preferences data
 *
 */
public interface UserProfileServiceInterface {

    /**
     * Initializes the settings for the User Profile Service
     *
     * @param appKey         Application id
     * @param connectivityId Connectivity Id
     * @param authKey        Auth Key
     * @param applicationId  Application Id
     * @param timeoutMillis  Connection timeout in miliseconds
     * @param culture        Culture
     * @param country        Country
     * @param carMaker       Car Marker
     * @param environment    Environment
     */
    public void initialize(String appKey, String connectivityId, String authKey, int applicationId,
            long timeoutMillis, String culture, String country, EnumCarMaker carMaker,String environment);

    /**
     * Set culture
     *
     * @param culture Culture
     */
    public void setCulture(String culture);

    /**
     * Set force reload
     *
     * @param resetCarInfo Reset Car Info
     */
    void setForceReload(boolean resetCarInfo);

    /**
     * Gets an authentication token by login from the server.
     *
     * @param login
     * @param password
     * @param captcha
     */
    void login(String login, String password,@Nullable String captcha) throws NoConnectivityException;

    /**
     * Gets an authentication token from the server.
     *
     * @param token
     */
    void authorize(String token) throws NoConnectivityException;

    /**
     * Logout of the server
     */
    boolean logout(String login);

    /**
     * Gets the authentication token.
     *
     * @return
     */
    String getToken();

    /**
     * Checks whether the token is valid.
     */
    void checkToken();

    /**
     * Gets the connected User.
     *
     * @return
     */
    String getConnectedUser();

    //region Car management

    /**
     * Returns a list of user cars
     *
     * @param login User login
     * @return List<UserCarBO>
     */
    List<UserCarBO> listUserCars(String login);

    /**
     * Returns a user car
     *
     * @param login  User login
     * @param vin    VIN
     * @return UserCarBO
     */
    UserCarBO getUserCar(String login, String vin);

    /**
     * Returns the selected user car
     *
     * @param login User login
     * @return UserCarBO
     */
    UserCarBO getSelectedCar(String login);

    /**
     * Returns a list of user cars
     *
     * @param login User login
     * @return List<UserCarBO>
     */
    List<UserCarBO> listUserCarsByCarMaker(String login, EnumCarMaker carMaker);

    /**
     * Add user car
     *
     * @param userCar         UserCarBO
     * @param lastMaintenance Date
     */
    void addUserCar(UserCarBO userCar, Date lastMaintenance) throws NoConnectivityException;

    /**
     * Update the user car in the data base with the car specified in parameter.
     *
     * @param userCarBO: UserCarBO
     */
    UserCarBO updateUserCar(UserCarBO userCarBO);

    /**
     * Delete a user car on server and in data base
     *
     * @param car UserCarBO
     */
    void deleteUserCar(UserCarBO car) throws NoConnectivityException;

    /**
     * Set the passed car as the selected car of the user in database.
     *
     * @param vin         The VIN
     * @param login       The login.
     */
    void setSelectedCar(String vin,String login);

    /**
     * Get image of a car
     *
     * @param lcdv lcdv of the car
     * @param imageName
     * @return
     */
    Bitmap getCarImage(String lcdv,String imageName);

    //endregion

    //region User Preferences


    /**
     * List preferences
     *
     * @param login User login
     * @return Map<String, String>
     */
    Map<String, String> listUserPreferences(String login);

    /**
     * Update user preference value
     *
     * @param login
     * @param key
     * @param value
     * @return
     */
    boolean updateUserPreference(String login, String key, String value);

    /**
     * Get user preferences value
     *
     * @param login
     * @param key
     * @return
     */
    String getUserPreference(String login,String key);


    /**
     * Remove user preferences value
     *
     * @param login
     * @param key
     * @return
     */
    boolean removeUserPreference(String login, String key);

    /**
     * Update user data in DB.
     *
     * @param userBO
     */
    void updateUser(UserBO userBO) throws NoConnectivityException;

    /**
     * Update user password of the user in DB.
     *
     * @param login
     * @param newPassword
     * @return
     */
    boolean updateUserPassword(String login, String newPassword);

    /**
     * get the UserBO of the userId.
     *
     * @param id of the user
     * @return UserBO
     */
    UserBO getUserData(String id);

    /**
     * Delete the user in DB.
     *
     * @param user The user to delete.
     * @return true if deleted, false otherwise.
     */
    boolean deleteUser(UserBO user);

    /**
     * Create a new user
     * @param user The user to create.
     * @param captcha
     * @param encriptedString
     * @param appId
     * @throws NoConnectivityException
     */
    void createUser(UserBO user,String captcha,String encriptedString,String appId,String lang) throws NoConnectivityException;

    /**
     * Sync data from server.
     *
     * @param email
     * @param lastdate
     * @throws NoConnectivityException
     */
    void reloadData(String email, Date lastdate) throws NoConnectivityException;

    /**
     * List categories for trips
     *
     * @param login User login
     * @param forCreate TRUE if refresh will be forced
     */
    List<TripCategory> listUserTripCategories(String login, boolean forCreate);

    /**
     * List categories for trips
     *
     * @param login User login
     * @param createList List of trip categories
     */
    void initUserTripCategories(String login,List<TripCategory> createList);

    /**
     * Save trip category locally
     *
     * @param tripCategory
     */
    void updateUserTripCategory(TripCategory tripCategory);

    /**
     * List user preferred dealers
     *
     * @param login User login
     * @param business Business
     * @return List<DealerBO>
     */
    List<DealerBO> listUserPrefererredDealers(String login, EnumBusiness business);

    /**
     * Remove user preferred dealer
     *
     * @param login User login
     * @param dealerBO Dealer
     */
    void removeUserPreferredDealer(String login, DealerBO dealerBO)throws NoConnectivityException;

    /**
     * Add user preferred dealer
     *
     * @param login User login
     * @param dealerBO Dealer
     */
    void addUserPreferredDealer(String login, DealerBO dealerBO)throws NoConnectivityException;
    //endregion

    //region User contract management

    /**
     * Returns a user contract
     *
     * @param lcdv
     * @param ccc
     * @param cid
     */
    UserContractBO getUserContract(String lcdv, String ccc, String cid);

    /**
     * Reload user contracts for all VINs
     *
     * @param cid CID
     * @param culture Culture
     */
    void reloadUserContracts(String cid, String culture) throws NoConnectivityException;

    /**
     * Reload user contract by given VIN
     *
     * @param vin VIN
     * @param culture Culture
     */
    void reloadUserContractBTA(String vin, String culture,@Nullable String userKey) throws NoConnectivityException;

    //endregion

    //region User Order

    /**
     * Returns the order detail from DB
     *
     * @param vin Vehicle VIN
     * @param reference BTA reference
     * @param culture Culture
     * @return Order
     */
    OrderBO getOrder(String vin, String reference, String culture);

    /**
     * Reload order detail from Server
     *
     * @param vin Vehicle VIN
     * @param reference BTA reference
     */
    void reloadOrder(String vin, String reference) throws NoConnectivityException;

    //endregion


    //region MAINTENANCE
    /*
     * Returns last user maintenance info of the car with the given VIN from DB if exists<br/>
     *
     * @param vin
     */
    MaintenanceBO getLastUserCarMaintenanceInfo(@NonNull String vin);

    /**
     * Declares NoConnectivityException, so callers must handle the offline case. The void return
     * means the outcome of the removal is not reported to the caller. The step is passed whole, as
     * in updateMaintenancePerformed, rather than by id.
     */
    void removeMaintenancePerformed(String vin, MaintenanceStepBO step) throws NoConnectivityException;

    /**
     * get the info of the maintenance of the car with the given VIN from the server API<br/>
     * This service will call the server and the maintenance info will be send back asynchronously<br/>
     * The results are given in the callBack class that the user should implement<br/>
     *
     * @param vin             The vin of the car for seeking maintenance of it.
     * @param currentUserCMId The current user car maintenance id (optional).
     * @param currentUserCMVD The current user car maintenance version date. If it's the same as the version date
     *                        of the maintenance received on the server  then no need to send the maintenance to us.
     *                        (optional).
     * @throws NoConnectivityException If there's no connectivity to the the internet.
     */
    void getUserCarMaintenanceInfo(String vin,long currentUserCMId,Date currentUserCMVD,int refId,long maintenanceSubId,
                                   boolean forceReload)
            throws NoConnectivityException;

    /**
     * Unlike getUserCarMaintenanceInfo, which takes refId as an int, this takes it as a String, so
     * a caller holding the int must convert it. Returns void and may throw
     * NoConnectivityException; no vehicle info comes back from the call itself.
     */
    void getVehicleInfo(String vin, String refId) throws NoConnectivityException;

    //endregion

    //region ENCODING KEY
    void getCaptcha() throws NoConnectivityException;

    //region MAINTENANCE

    void updateMaintenancePerformed(String vin,MaintenanceStepBO stepBO, long eraId, Date lastDate) throws NoConnectivityException;

    //endregion

    void sendCarData(String vin,SendingCarData sendingCarData);

    /**
     * Eleven of the thirteen parameters are Strings in a fixed order, so the compiler cannot catch
     * swapped arguments such as firstName and lastName, or country and language. The two leading
     * ids are both longs and just as easy to swap. Unlike the calls above, no exception is
     * declared, so callers get no checked connectivity failure here.
     */
    void createMissionServiceValet(long maintenanceId, long dealerVisitId, String firstName, String lastName, String gender,
            String password,
            String phone, String email, String country, String language, String brandLibelle, String brandImage,
            String missionName);

    /**
     * Takes only the loading id and returns nothing, so no status comes back from this call. No
     * exception is declared.
     */
    void checkMissionServiceValet(String loadingId);

    /**
     * missionName shares its name with the last parameter of createMissionServiceValet; dealerId
     * is a long.
     */
    void backMissionServiceValet(String missionName, long dealerId);

    /**
     * Seven positional parameters: two longs first, then five Strings (lcdv, brand, language,
     * countryCode, interventionType). Arguments of the same type can be swapped without any
     * compile error. No exception is declared.
     */
    void checkOfferServiceValet(long gcmDealerId, long bid, String lcdv, String brand, String language, String countryCode, String interventionType);
}
