package com.peldeto.mmx.userprofile.implementation.service;

import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mmx.user.iuser.bo.OrderBO;
import com.peldeto.mmx.user.iuser.bo.UserBO;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.user.iuser.bo.UserContractBO;
import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException;

import java.util.List;
import java.util.Map;

/**
 * Contract of the user profile service: read methods serve the local database, while reload and
 * update methods may reach the BO and throw NoConnectivityException when there is no network.
 */
public interface UserProfileServiceInterface {

    /**
     * Kept for compatibility. Implementations register with the event bus here, and must not
     * register twice.
     */
    @Deprecated
    public void initialize();

    /**
     * Get connected user
     * @return connected User or null
     */
    public String getConnectedUser();



    /*********************************
     * Get token
     *********************************/



    /**
     * Get the user's token
     *
     * @return String with token.
     */
    public String getToken();




    /*********************************
     * User
     *********************************/

    /**
     * Get user from local database
     *
     * @param userEmail User's email
     * @return UserBO if user retrieved, else null
     */
    public UserBO getUserData(String userEmail);


    /**
     * Add or update user information
     * @param user
     */
    public void updateUser(UserBO user) throws NoConnectivityException;


    /**
     * Delete a user
     * @param user
     */
    public boolean deleteUser(UserBO user);




    /**
     * *****************************************************************************************
     *                               USER CAR & COMMANDS
     * *****************************************************************************************
     */


    /**
     * Get a user's car from local database
     * @param userEmail
     * @param VIN
     * @return
     */
    public UserCarBO getUserCar(String userEmail, String VIN);



    /**
     * Update a user car in the local database
     * @param userCarBO
     */
    public UserCarBO updateUserCar(UserCarBO userCarBO);



    /**
     * Delete a user car
     * @param userCarBO
     */
    public void deleteUserCar(final UserCarBO userCarBO) throws NoConnectivityException;


    /**
     * @param userCarBO
     */
    public boolean deleteCarImage(String userCarBO);


    /**
     * List user cars
     * @param userEmail
     * @return The list of all Cars associated to User
     */
    public List<UserCarBO> listUserCars(String userEmail);

    /*****************************
     **** VIN Cars assignment ****
     *****************************/

    /**
     * Get the selected car
     *
     * return the car with VIN set
     */
    public UserCarBO getSelectedCar(String email);



    /**
     * This method requests the vehicle info of the user's car.
     *
     * @param userEmail User's email.
     * @param vin  Vehicle identification number.
     */
    public void getVehicleInfo(String userEmail, String vin) throws NoConnectivityException;

    /**
     * Set the selected car
     *
     * @param email
     * @param vin
     */
    public void setSelectedCar(String email, String vin) ;



    /**
     * *****************************************************************************************
     *                               Orders
     * *****************************************************************************************
     */

    /**
     * This method reloads the order status from the web service or from the
     * local database.
     *
     * @param email   User email
     * @param orderId Order Id.
     */
    public void reloadOrder(String email, String orderId) throws NoConnectivityException;


    /**
     * This method returns the contract details of the specified user and vehicle from local database.
     *
     * @param email User email
     * @param vin   Vehicle identification number.
     * @param type  Contract type (“MAINTENANCE,WARRANTY,EXTENDEDWARRANTY”).
     * @see UserContractBO
     */
    public UserContractBO getUserContract(String email, String vin,
                                          String type);

    /**
     * This method reloads the BTA contracts of the specified user and vehicle.
     *
     * @param email   User's email
     * @param vin     Vehicle identification number.
     * @param maxDate End date of search period.
     * @see UserContractBO
     */
    public void reloadUserContractBTA(String email, String vin,
                                      String maxDate) throws NoConnectivityException;


    /**
     * Get Order from local database
     *
     * @param email User's Email.
     * @param date  Searching date.
     * @param type
     * @return OrderBO
     * @see OrderBO
     */
    public OrderBO getOrder(String email, String date, String type);



    /**
     * *****************************************************************************************
     *                               USER Dealers
     * *****************************************************************************************
     */


    /**
     * This method returns the user's preferred dealers.
     *
     * @param userEmail    User's email.
     * @param businessType Business type of the dealers.
     */
    public List<DealerBO> listUserPrefererredDealers(String userEmail,
                                                     EnumBusiness businessType);

    /**
     * This method returns the list of user's preferences from local database.
     *
     * @param userEmail User's email
     */
    public Map<String, String> listUserPreferences(String userEmail);

    /**
     * This method saves the specified dealer into user's preferred dealer list.
     *
     * @param userEmail User's email
     * @param dealerBO  Dealer to save.
     */
    public void addUserPreferredDealer(String userEmail,
                                       DealerBO dealerBO) throws NoConnectivityException;

    /**
     * This method removes the specified dealer from user's preferred dealer list.
     *
     * @param userEmail User's email
     * @param dealerBO  Dealer to remove.
     */
    public void removeUserPreferredDealer(String userEmail, DealerBO dealerBO) throws NoConnectivityException;

    /**
     * This method returns a value for the provided key within a user's
     * preference. Each key has only one value.
     *
     * @param userEmail     Email id of the user.
     * @param preferenceKey Key value in the PreferenceDB.
     * @return String : The preference value.
     */
    public String getUserPreference(String userEmail, String preferenceKey);

    /**
     * This method creates or updates a user's preference with a
     * preferenceValue.
     *
     * @param userEmail       Email of the user.
     * @param preferenceKey   Key of the preference
     * @param preferenceValue New preference value.
     */
    public boolean updateUserPreference(String userEmail, String preferenceKey,
                                        String preferenceValue);

    /**
     * This method deletes a user's preference with key=preferenceKey.
     *
     * @param userEmail     User email.
     * @param preferenceKey Key of the preference
     */
    public boolean removeUserPreference(String userEmail, String preferenceKey);





    /**
     * Sets the culture string used by the implementation; the interface puts no constraint on its
     * format or on null.
     */
    public void setCulture(String culture);

    /**
     * Forces the next reload from the BO, ignoring the cache
     */
    public void setForceReload(boolean reload);


}
