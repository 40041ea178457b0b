package com.peldeto.bouser.mym.impl.service;

import com.peldeto.mmx.user.iuser.bo.UserBO;

/**
 * All methods return void; any results must arrive outside the return value.
 */
public interface UserDataInterface {
    void updateUser(UserBO userBO);
    void getVehicleInfo(String vin, String language,int infoType);
    void listVehicles(String code,int infoType);
    void reloadUserContractBTA(String contractId,String code,String sale);
    void reloadOrder(String orderId,String vin);

    /**
     * Gives the tokens of the logged user (null, null at logout). A service that reads its token
     * from its TokenProvider on each request keeps nothing here.
     */
    default void setTokens(String accessToken, String refreshToken) {
    }
}
