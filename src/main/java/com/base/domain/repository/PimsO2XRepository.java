/*
 * Drives the O2X dongle service of a vehicle: it checks for a dongle, sets timeouts, starts and
 * stops the service, clears saved data and reads vehicle information. Each one-shot call answers
 * through a CallBackListener, with kotlin.Unit for calls that return nothing. Live vehicle
 * information and events come from two GenericObservable subscriptions.
 */
package com.base.domain.repository;

import android.app.Activity;
import com.base.domain.entities.O2XEvent;
import com.base.domain.entities.O2XVehicleInformationMYM;
import com.base.framework.subscription.GenericObservable;
import com.base.utils.CallBackListener;
import java.util.List;

public interface PimsO2XRepository {

    /**
     * PRECONDITION:
     */
    /**
     * DO THE VEHICULE HAS A DONGLE TO CONNECT WITH O2X SERVICE
     */
    void hasDongle(String vin, CallBackListener<Boolean> callback);
    void setO2XTimeOuts(CallBackListener<kotlin.Unit> callback);
    /**
     * Takes a list of vins, so several vehicles are cleared in one call.
     */
    void clearData(List<String> vins, CallBackListener<kotlin.Unit> callback);
    /**
     * START O2X SERVICE
     */
    void startO2XService(String vin, Activity activity, CallBackListener<kotlin.Unit> callback);
    /**
     * Subscription
     */
    GenericObservable<O2XVehicleInformationMYM> getO2XVehicleInformationSubscription();
    GenericObservable<O2XEvent> getO2XVehicleEventSubscription();
    void getO2XLastVehicleInformation(CallBackListener<O2XVehicleInformationMYM> callback);
    /**
     * gettersdongle
     **/
    void getO2XSavedVIN(CallBackListener<String> callback);
    void isO2XServiceStarted(CallBackListener<Boolean> callback);
    /**
     * ARRET DONGLE SERVICE
     */
    void stopO2XService(CallBackListener<kotlin.Unit> callback);
}

