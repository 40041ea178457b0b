/*
 * Static checks on vehicle identification strings and on the user's cars, which come from a
 * CarRepository resolved once through Koin. The eligibility methods combine
 * MymUserCarBOEligibility results, and getLcdvs gathers one code per listed car.
 */
package com.peldeto.mym.utilities;

import android.content.Context;

import com.base.domain.entities.UserCarMYM;
import com.base.domain.repository.CarRepository;
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;

import java.util.ArrayList;
import java.util.List;

import org.koin.java.KoinJavaComponent;

@Deprecated
public class CarUtility {
    /**
     * Resolved when the class is first initialised, so Koin must already provide CarRepository by
     * then; every method below shares this instance.
     */
    private static final CarRepository carRepository = KoinJavaComponent.get(CarRepository.class);

    public enum VIN_FORMAT_VALIDATION{
        OK,
        INVALID_NB_OF_CHARACTER,
        INVALID_CHARACTERS
    }

    public static VIN_FORMAT_VALIDATION isVINformatValid(String vin){
        // Length is tested first, so a null or wrong-length string reports INVALID_NB_OF_CHARACTER
        // even if it also has bad characters; only a 17-character string reaches the character
        // test.
        if(vin == null || vin.length() != 17){
            return VIN_FORMAT_VALIDATION.INVALID_NB_OF_CHARACTER;
        } else if (!vin.matches("^[A-HJ-NPR-Z0-9]+$")) {
            return VIN_FORMAT_VALIDATION.INVALID_CHARACTERS;
        } else {
            return VIN_FORMAT_VALIDATION.OK;
        }
    }

    /*
    * RG PSA : Le pattern [^IOQ] interdit I , O , Q uniquement
    * Renvoie true si la chaine n'est pas concernée par la RG (n'est pas conforme)
    */
    public static boolean hasForbiddenChar(String vinProvided) {
        // True if any uppercase I, O or Q occurs, and also for an empty string, since + needs at
        // least one character.
        return !vinProvided.matches("^[^IOQ]+$");
    }

    public static boolean isConnectedCarOrLevMock(Context context, final UserCarBO car){
        // The selected car is fetched on every call, even when the passed car alone decides the
        // result.
        final UserCarMYM userCarMergeBO = carRepository.getSelectedCar();
        return MymUserCarBOEligibility.isConnectedCar(car) ||
                (userCarMergeBO != null && userCarMergeBO.isRemoteDemoEligible()) ||
                    MymUserCarBOEligibility.isRemoteLevEligible(car);
    }

    public static boolean isExistVINO2X(){
        List<UserCarMergeBO> cars = carRepository.listUserCarsMMX();
        boolean flag = false;
        // Stops at the first eligible car; an empty list gives false.
        for (UserCarBO car : cars) {
            if (MymUserCarBOEligibility.isO2XEligible(car)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    public static List<String> getLcdvs(Context context){
        if(!UIUtils.isDS(context)){
            return null;
        }
        List<UserCarMergeBO> cars = carRepository.listUserCarsMMX();
        List<String> lcdvs = new ArrayList<>(cars.size());
        for (UserCarBO car:cars) {
            // Keeps the repository's order, one entry per car.
            lcdvs.add(car.getLcdv());
        }
        return lcdvs;
    }
}
