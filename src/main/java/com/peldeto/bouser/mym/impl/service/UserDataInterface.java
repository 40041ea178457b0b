package com.peldeto.bouser.mym.impl.service;

import com.peldeto.bouser.mym.rest.mapping.BOResponse;
import com.peldeto.bouser.mym.rest.mapping.UserVehicle;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.ihubapp.bo.EnumCarMaker;
import com.peldeto.mmx.user.iuser.bo.EnumTypeDealer;
import com.peldeto.mmx.user.iuser.bo.UserBO;

import java.util.Date;

import retrofit2.Call;

/**
 * All methods return void; any results must arrive outside the return value.
 */
public interface UserDataInterface {
    void updateUser(UserBO userBO);
    void getVehicleInfo(String vin, String language,int infoType);
    void listVehicles(String code,int infoType);
    void reloadUserContractBTA(String contractId,String code,String sale);
    void reloadOrder(String orderId,String vin);
    void addPreferredDealer(UserBO userBO, DealerBO dealerBO, EnumTypeDealer type);
    void removePreferredDealer(UserBO userBO, DealerBO dealerBO, EnumTypeDealer type);
    Call<BOResponse<UserVehicle>> getAddVehicleCall(String vin, long mileage, Date registrationDate);
    EnumCarMaker getBrand();

    /**
     * Gives the tokens of the logged user (null, null at logout). A service that reads its token
     * from its TokenProvider on each request keeps nothing here.
     */
    default void setTokens(String accessToken, String refreshToken) {
    }
}
