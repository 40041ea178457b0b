/*
 * Declares the user-profile operations a service implementation provides. It covers per-service
 * user preferences, which are read, set, listed and removed by service ID and key. It also covers
 * a user's contract looked up by user ID, VIN and contract ID, updating and deleting a user,
 * reloading cars, contracts and orders, vehicle info, and preferred dealers for a business. The
 * reload, vehicle-info and update calls return nothing and declare NoConnectivityException, which
 * callers must handle.
 */
package com.peldeto.mmx.userprofile.implementation.util;

import com.peldeto.bouser.mym.bo.UserContractMergeBO;
import com.peldeto.bouser.mym.bo.UserMergeBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException;

import java.util.List;
import java.util.Map;

public interface UserProfileServiceInterface {

    void setForceReload(boolean force);

    String getUserPreference(String serviceID, String key );
    boolean updateUserPreference( String serviceID, String key, String value );
    Map<String, String> listUserPreferences( String serviceID );
    boolean removeUserPreference( String serviceID, String key );
    UserContractMergeBO getUserContract(String userID, String vin, String contractPsaId );
    boolean deleteUser(UserMergeBO user);
    void reloadUserCars(String userID) throws NoConnectivityException;
    void reloadUserContractBTA( String userID, String vin, String contractPsaId ) throws NoConnectivityException;
    void getVehicleInfo(String vin, String contractPsaId ) throws NoConnectivityException;

    void updateUser(UserMergeBO user) throws NoConnectivityException;

    void reloadOrder(String userID, String orderId) throws NoConnectivityException;

    List<DealerBO> listUserPrefererredDealers(String userID, EnumBusiness business);
}
