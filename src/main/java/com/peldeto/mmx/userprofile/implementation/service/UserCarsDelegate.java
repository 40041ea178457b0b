/*
 * Connects the user-profile layer to the backend service for cars and BTA contracts. Request
 * methods throw NoConnectivityException when offline and otherwise call UserDataInterface. Results
 * come back as BO events on the default EventBus, which the onEvent handlers receive because the
 * constructor registers the instance. The handlers write to the DAOs and re-post user-level
 * success or error events. Adding a car uses a Retrofit callback instead of a bus event. After a
 * vehicle list arrives, syncUserCars reconciles the local car table with it, and new cars get
 * their images through CarImageHelper.
 */
package com.peldeto.mmx.userprofile.implementation.service;

import android.content.Context;
import android.util.Log;

import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.bo.UserContractMergeBO;
import com.peldeto.bouser.mym.event.BOGetUserContractBTASuccessEvent;
import com.peldeto.bouser.mym.event.BOListVehiclesSuccessEvent;
import com.peldeto.bouser.mym.impl.service.ConversionBOHelper;
import com.peldeto.bouser.mym.impl.service.UserDataInterface;
import com.peldeto.bouser.mym.rest.mapping.BOResponse;
import com.peldeto.bouser.mym.rest.mapping.UserVehicle;
import com.peldeto.logger.MyMLogger;
import com.peldeto.mmx.user.iuser.event.BOGetUserContractBTAErrorEvent;
import com.peldeto.mmx.user.iuser.event.BOGetUserContractErrorEvent;
import com.peldeto.mmx.user.iuser.event.BOGetVehicleInfoErrorEvent;
import com.peldeto.mmx.user.iuser.event.BOListVehiclesErrorEvent;
import com.peldeto.mmx.userprofile.implementation.dao.CarDAO;
import com.peldeto.mmx.userprofile.implementation.dao.OrderDAO;
import com.peldeto.mmx.userprofile.implementation.dao.UserCarUINDAO;
import com.peldeto.mmx.userprofile.implementation.dao.UserContractDAO;
import com.peldeto.mmx.userprofile.implementation.dao.UserDAO;
import com.peldeto.mmx.userprofile.implementation.event.CarInfoErrorEvent;
import com.peldeto.mmx.userprofile.implementation.event.UserCarAddedErrorEvent;
import com.peldeto.mmx.userprofile.implementation.event.UserCarAddedSuccessEvent;
import com.peldeto.mmx.userprofile.implementation.event.UserCarsReloadErrorEvent;
import com.peldeto.mmx.userprofile.implementation.event.UserCarsReloadSuccessEvent;
import com.peldeto.mmx.userprofile.implementation.event.UserContractBTAErrorEvent;
import com.peldeto.mmx.userprofile.implementation.event.UserContractBTASuccessEvent;
import com.peldeto.mmx.userprofile.implementation.event.UserContractsErrorEvent;
import com.peldeto.mmx.userprofile.implementation.event.UserDeleteVehicleErrorEvent;
import com.peldeto.mmx.userprofile.implementation.event.UserDeleteVehicleSuccessEvent;
import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException;
import com.peldeto.mmx.pushnotification.sender.util.Connectivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.koin.java.KoinJavaComponent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Delegate class for car management services implementation
 */
public class UserCarsDelegate {

    private final Context context;
    private final UserDataInterface userDataService;
    private final CarDAO carDAO;
    private final OrderDAO orderDAO;
    private final UserContractDAO contractDAO;
    private final UserDAO userDAO;
    private final UserCarUINDAO userCarUINDAO;
    private final CarImageHelper carImageHelper;
    /**
     * This one bus both delivers the BO events to the onEvent methods and carries the events this
     * class posts.
     */
    private EventBus eventBus;

    public UserCarsDelegate(Context context, UserDataInterface userDataService) {
        this.context = context;
        this.userDataService = userDataService;
        carDAO = KoinJavaComponent.get(CarDAO.class);
        orderDAO = KoinJavaComponent.get(OrderDAO.class);
        contractDAO = KoinJavaComponent.get(UserContractDAO.class);
        userDAO = KoinJavaComponent.get(UserDAO.class);
        userCarUINDAO = KoinJavaComponent.get(UserCarUINDAO.class);
        carImageHelper = new CarImageHelper(context);
        eventBus = EventBus.getDefault();
        // greenrobot EventBus rejects a second registration of the same subscriber, so the check
        // makes construction safe to repeat on the shared default bus.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    /**
     * Requests the vehicle details from the backend
     */
    void getVehicleInfo(String vin, String userEmail) throws NoConnectivityException {

        // No internet connectivity ; no need to try calling backend obviously
        if (!Connectivity.isOnline(context)) {
            throw new NoConnectivityException();
        }

        // The screen width is sent with the VIN and email; the answer arrives as a bus event, and
        // an error is mapped below.
        final int screenWidth = CarImageHelper.getScreenWidth(context);
        userDataService.getVehicleInfo(vin, userEmail, screenWidth);
    }

    /**
     * Converts the backend error into a CarInfoErrorEvent that keeps the same VIN and error code.
     */
    public void onEvent(BOGetVehicleInfoErrorEvent event) {
        CarInfoErrorEvent carInfoErrorEvent = new CarInfoErrorEvent(event.getVin());
        carInfoErrorEvent.setErrorCode(event.getErrorCode());
        eventBus.post(carInfoErrorEvent);
    }

    /**
     * Adds a vehicle to the user's account. A car already stored for the user fails with
     * {@link UserCarAddedErrorEvent#ERROR_CODE_ALREADY_EXISTS} without calling the backend; otherwise the
     * car the backend sends back is stored, which posts {@link UserCarAddedSuccessEvent}.
     */
    void addUserCar(final UserCarMergeBO userCar, final Date firstMileageSetDate) throws NoConnectivityException {
        if (carDAO.checkCarExists(userCar)) {
            // Vehicle already exists
            eventBus.post(new UserCarAddedErrorEvent(userCar, UserCarAddedErrorEvent.ERROR_CODE_ALREADY_EXISTS));
        } else {
            // Connectivity is checked only on the branch that calls the backend, so a duplicate
            // car is reported even when offline.
            if (!Connectivity.isOnline(context)) {
                throw new NoConnectivityException();
            }
            userDataService.getAddVehicleCall(userCar.getVin(), userCar.getMileage(), firstMileageSetDate).enqueue(new Callback<BOResponse<UserVehicle>>() {
                @Override
                public void onResponse(Call<BOResponse<UserVehicle>> call, Response<BOResponse<UserVehicle>> response) {
                    // A successful HTTP status with no body or no success payload is treated like
                    // a failure and gives error code -999, the same code used for network
                    // failures.
                    if (response.isSuccessful() && response.body() != null && response.body().getSuccess() != null) {
                        // notify is true, so insertCarInDatabase posts UserCarAddedSuccessEvent,
                        // or a -999 error if the local insert fails.
                        insertCarInDatabase(ConversionBOHelper.toUserCarBO(userCar.getUserEmail(), response.body().getSuccess(), userDataService.getBrand()), true);
                    } else {
                        eventBus.post(new UserCarAddedErrorEvent(userCar, -999));
                    }
                }

                @Override
                public void onFailure(Call<BOResponse<UserVehicle>> call, Throwable throwable) {
                    eventBus.post(new UserCarAddedErrorEvent(userCar, -999));
                }
            });
        }
    }

    /**
     * When forced, the screen width is read and connectivity is checked, then the list arrives
     * later as BOListVehiclesSuccessEvent or BOListVehiclesErrorEvent. Otherwise a success event
     * is posted at once, and subscribers read the cars already stored.
     */
    void reloadUserCars(boolean forceGetFromBackend, String userEmail) throws NoConnectivityException {
        if (forceGetFromBackend) {
            final int screenWidth = CarImageHelper.getScreenWidth(context);

            // No internet connectivity ; no need to try calling backend
            if (!Connectivity.isOnline(context)) {
                throw new NoConnectivityException();
            }

            userDataService.listVehicles(userEmail, screenWidth);
        } else {
            eventBus.post(new UserCarsReloadSuccessEvent(userEmail));
        }
    }

    public void onEvent(BOListVehiclesSuccessEvent event) {

        // The sync runs before the timestamp update and before the success event is posted, so
        // subscribers see the reconciled table.
        syncUserCars(event.getUserEmail(), event.getUserCars());

        UserProfileService.setDateLastUpdate(context, "reloadUserCars");

        eventBus.post(UserProfileService.getUserEventFromBOEvent(new UserCarsReloadSuccessEvent(event.getUserEmail()), event));
    }

    public void onEvent(BOListVehiclesErrorEvent event) {
        UserCarsReloadErrorEvent errorEvent = new UserCarsReloadErrorEvent(event.getUserEmail());
        eventBus.post(UserProfileService.getUserErrorEventFromBOErrorEvent(errorEvent, event));
    }

    /**
     * Synchronise user cars in database with what was received from remote
     *
     * @param userEmail
     * @param remoteCars cars received from webservice
     */
    void syncUserCars(String userEmail, List<UserCarMergeBO> remoteCars) {

        List<UserCarMergeBO> dbCars = carDAO.listUserCars(userEmail);

        // The deletion loop below iterates over this snapshot, taken before any inserts, so only
        // cars that were stored before the sync are checked for removal.
        List<UserCarMergeBO> dbCarsCopy = new ArrayList<>(dbCars);
        Collections.copy(dbCars, dbCarsCopy);

        // Check if remoteCars exists in db
        for (UserCarMergeBO remoteCar : remoteCars) {
            boolean exists = carDAO.checkCarExists(remoteCar);
            if (!exists) {
                // notify is false, so a synced car posts no added event, although its image
                // download still starts.
                insertCarInDatabase(remoteCar, false);
                MyMLogger.INSTANCE.i("Inserted new car in database, VIN =" + remoteCar.getVin());
            } else {
                carDAO.updateUserCarWithRemote(remoteCar);
            }

            if (remoteCar.getOrderBO() != null) {
                orderDAO.insertOrUpdate(remoteCar.getOrderBO());
            }
        }

        // Check if dbCars are still on remote
        boolean existsInWs;
        for (UserCarMergeBO dbCar : dbCarsCopy) {

            existsInWs = false;
            for (UserCarMergeBO remoteCar : remoteCars) {
                // VINs are compared ignoring case, so "vf3abc" matches "VF3ABC"; the loop keeps
                // going after a match, but the result is the same.
                if (dbCar.getVin().equalsIgnoreCase(remoteCar.getVin())) {
                    existsInWs = true;
                }
            }

            if (!existsInWs) {
                // With notify false, UserDeleteVehicleSuccessEvent is still posted, but its flag
                // is false.
                deleteCarInDatabase(dbCar, false);
                MyMLogger.INSTANCE.i("Deleted car in database, VIN =" + dbCar.getVin());
            }
        }
    }

    /**
     * Insert a car in database
     *
     * @param car
     * @param notify should notify user application or not
     */
    private void insertCarInDatabase(UserCarMergeBO car, boolean notify) {
        Log.i("inserted car", "sucess");
        boolean success = carDAO.insertCar(car);
        if (success) {
            carImageHelper.getCarImage(car.getLcdv(), car.getUrlVisuel());
            if (notify)
                eventBus.post(new UserCarAddedSuccessEvent(car));
        } else {
            if (notify)
                eventBus.post(new UserCarAddedErrorEvent(car, -999));
        }
    }

    /**
     * Delete car from local database
     *
     * @param car
     */
    public void deleteCarInDatabase(UserCarMergeBO car, boolean notify) {

        boolean success = carDAO.deleteUserCar(car);
        if (success) {
            contractDAO.deleteByUserAndVIN(car.getUserEmail(), car.getVin());

            // Checked after this user's car row has been deleted, so the DAO sees the table
            // without it.
            boolean carsBoughtByUserByImage = carDAO.usersOwnCar(car.getVin());
            if (!carsBoughtByUserByImage) {
                carImageHelper.deleteCarImage(car.getVin());
            }
            eventBus.post(new UserDeleteVehicleSuccessEvent(car, (!carsBoughtByUserByImage && notify)));
        } else {
            eventBus.post(new UserDeleteVehicleErrorEvent(car));
        }

    }

    /**
     * Reads the contract from the local database only; no backend call is made.
     */
    UserContractMergeBO getUserContract(String userEmail, String vin, String contractType) {
        return contractDAO.getContractByType(userEmail, vin, contractType);
    }

    public void onEvent(BOGetUserContractErrorEvent event) {
        UserContractsErrorEvent userEvent = new UserContractsErrorEvent(event.getUserEmail(), event.getVin());
        eventBus.post(UserProfileService.getUserErrorEventFromBOErrorEvent(userEvent, event));
    }

    /**
     * When not forced, nothing happens and no event is posted, unlike reloadUserCars; a forced
     * reload reports through the BTA success and error events below.
     */
    void listUserContractBTA(boolean forceGetFromBackend, String userEmail, String vin, String token) throws NoConnectivityException {
        if (forceGetFromBackend) {
            if (!Connectivity.isOnline(context)) {
                throw new NoConnectivityException();
            }

            userDataService.reloadUserContractBTA(userEmail, vin, token);
        }
    }

    public void onEvent(BOGetUserContractBTASuccessEvent event) {

        // The per-car timestamp is set and the contracts are stored before the success event is
        // posted.
        UserProfileService.setDateLastUpdateForCar(context, "reloadUserContractBTA", event.getVin());
        contractDAO.insertOrUpdate(event.getContractBOs());

        eventBus.post(UserProfileService.getUserEventFromBOEvent(new UserContractBTASuccessEvent(event.getUserEmail(), event.getVin()), event));
    }

    /**
     * A missing contract counts as success after the local "bta" contracts are wiped. A
     * secure-code error also wipes them but still reports an error. Other errors leave local data
     * and the timestamp unchanged.
     */
    public void onEvent(BOGetUserContractBTAErrorEvent event) {

        // Pas de contrat : on efface de notre BDD les données liées
        if (event.isErrorNoContract()) {
            UserProfileService.setDateLastUpdateForCar(context, "reloadUserContractBTA", event.getVin());
            contractDAO.deleteByType(event.getUserEmail(), event.getVin(), "bta");
            eventBus.post(new UserContractBTASuccessEvent(event.getUserEmail(), event.getVin()));
        } else {

            // Erreur de code sécure : on efface les contrats BTA localement également
            if (event.isErrorBTACodeSecure()) {
                UserProfileService.setDateLastUpdateForCar(context, "reloadUserContractBTA", event.getVin());
                contractDAO.deleteByType(event.getUserEmail(), event.getVin(), "bta");
            }

            UserContractBTAErrorEvent contractBTAErrorEvent = new UserContractBTAErrorEvent(event.getUserEmail(), event.getVin());
            eventBus.post(UserProfileService.getUserErrorEventFromBOErrorEvent(contractBTAErrorEvent, event));
        }
    }

}
