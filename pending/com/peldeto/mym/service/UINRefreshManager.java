/*
 * Retries fetching a car's UIN after a failure. listenErrors stores a car and subscribes this
 * object to the default EventBus. Any of the three UIN failure events then calls
 * UserProfileService.updateCarUIN again for the stored car and unsubscribes, so each listenErrors
 * call leads to at most one retry. checkMissingUIN works separately from the listener: it requests
 * a fresh UIN for every "cea"-eligible car of the user whose UIN list is null or empty.
 */
package com.peldeto.mym.service;

import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.user.iuser.event.UINFatalError;
import com.peldeto.mmx.user.iuser.event.UINInvalidVINFormat;
import com.peldeto.mmx.user.iuser.event.UINNotFound;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.utilities.MymService;

import java.util.List;

import de.greenrobot.event.EventBus;

public class UINRefreshManager {

    /**
     * Car used by the private retry, set by listenErrors or the public retryUpdateCarUIN; while it
     * is null a retry does nothing and the subscription stays in place.
     */
    private UserCarBO userCarBO;
    public static final int CEA_ERROR_NO_INTERNET = 450;

    /**
     * Call this before starting the UIN fetch so that failure events reach the onEvent handlers;
     * the subscription lasts until a retry runs with a non-null car.
     */
    public void listenErrors(UserCarBO userCarBO) {
        this.userCarBO = userCarBO;
        EventBus.getDefault().register(this);
    }

    /**
     * Replaces the stored car and retries at once, without waiting for a failure event.
     */
    public void retryUpdateCarUIN(UserCarBO userCarBO) {
        this.userCarBO = userCarBO;
        retryUpdateCarUIN();
    }

    private void retryUpdateCarUIN(){
        if(userCarBO!=null){
            // Exceptions from the update are logged and swallowed, so the unregister step below
            // still runs.
            try{
                UserProfileService.getInstance().updateCarUIN(userCarBO);
            } catch (Exception ex) {
                Logger.get().e(getClass(), "retryUpdateCarUIN", "Error trying to update Car UIN ", ex);
            }
            // The check is needed because a retry can run without listenErrors ever having
            // registered this object.
            if(EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
    }

    /**
     * EventBus dispatches these by the name onEvent and the parameter type; the event's VIN is
     * only logged, and the retry always uses the stored car.
     */
    public void onEvent(UINFatalError event) {
        Logger.get().d(getClass(), "OnEvent - UINFatalError", "Could not fetch UIN for car =" + event.getVin());
        retryUpdateCarUIN();
    }

    public void onEvent(UINNotFound event) {
        Logger.get().d(getClass(), "OnEvent - UINNotFound", "Could not fetch UIN for car =" + event.getVin());
        retryUpdateCarUIN();
    }

    public void onEvent(UINInvalidVINFormat event) {
        Logger.get().d(getClass(), "OnEvent - UINInvalidVINFormat", "Could not fetch UIN for car =" + event.getVin());
        retryUpdateCarUIN();
    }

    /**
     * Runs synchronously with no catch, so an exception from updateCarUIN stops the loop for the
     * remaining cars.
     */
    public void checkMissingUIN(){
        List<UserCarBO> carBOs=MymService.getInstance().getUserCars();
        for(UserCarBO userCarBO:carBOs) {
            if (MymUserCarBOEligibility.hasEligibility(userCarBO, "cea")) {
                if (userCarBO.getListHeadUnitUIN() == null || userCarBO.getListHeadUnitUIN().isEmpty()) {
                    //try to get it again
                    UserProfileService.getInstance().updateCarUIN(userCarBO);
                }
            }
        }
    }
}
