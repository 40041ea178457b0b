package com.peldeto.profile.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;

import com.peldeto.bouser.interfaces.event.BOAddVehicleErrorEvent;
import com.peldeto.bouser.interfaces.event.BOAddVehicleSuccessEvent;
import com.peldeto.bouser.interfaces.event.BODeleteVehicleErrorEvent;
import com.peldeto.bouser.interfaces.event.BODeleteVehicleSuccessEvent;
import com.peldeto.bouser.interfaces.event.BOGetUserContractBTAErrorEvent;
import com.peldeto.bouser.interfaces.event.BOGetUserContractBTASuccessEvent;
import com.peldeto.bouser.interfaces.event.BOGetUserContractErrorEvent;
import com.peldeto.bouser.interfaces.event.BOGetUserContractSuccessEvent;
import com.peldeto.bouser.interfaces.event.BOGetVehicleInfoErrorEvent;
import com.peldeto.bouser.interfaces.event.BOGetVehicleInfoSuccessEvent;
import com.peldeto.bouser.interfaces.event.BOGetVehicleMaintenanceInfoErrorEvent;
import com.peldeto.bouser.interfaces.event.BOGetVehicleMaintenanceInfoSuccessEvent;
import com.peldeto.bouser.interfaces.event.BOListVehiclesErrorEvent;
import com.peldeto.bouser.interfaces.event.BOListVehiclesSuccessEvent;
import com.peldeto.bouser.interfaces.event.BORemoveMaintenancePerformedErrorEvent;
import com.peldeto.bouser.interfaces.event.BORemoveMaintenancePerformedSuccessEvent;
import com.peldeto.bouser.interfaces.event.BOSendCarDataErrorEvent;
import com.peldeto.bouser.interfaces.event.BOSendCarDataSuccessEvent;
import com.peldeto.bouser.interfaces.event.BOUpdateMaintenancePerformedErrorEvent;
import com.peldeto.bouser.interfaces.event.BOUpdateMaintenancePerformedSuccessEvent;
import com.peldeto.bouser.interfaces.service.BOUserInterface;
import com.peldeto.profile.dao.CarDAO;
import com.peldeto.profile.dao.MaintenanceOperationDAO;
import com.peldeto.profile.dao.MaintenanceStepDAO;
import com.peldeto.profile.dao.OrderDAO;
import com.peldeto.profile.dao.TechnicalCheckDAO;
import com.peldeto.profile.dao.UserContractDAO;
import com.peldeto.profile.dao.UserDAO;
import com.peldeto.profile.interfaces.bo.MaintenanceBO;
import com.peldeto.profile.interfaces.bo.MaintenanceStepBO;
import com.peldeto.profile.interfaces.bo.SendingCarData;
import com.peldeto.profile.interfaces.bo.TechnicalCheckBO;
import com.peldeto.profile.interfaces.bo.UserCarBO;
import com.peldeto.profile.interfaces.bo.UserContractBO;
import com.peldeto.profile.interfaces.event.CarInfoErrorEvent;
import com.peldeto.profile.interfaces.event.CarInfoSuccessEvent;
import com.peldeto.profile.interfaces.event.UserCarAddedErrorEvent;
import com.peldeto.profile.interfaces.event.UserCarAddedSuccessEvent;
import com.peldeto.profile.interfaces.event.UserCarMaintenanceInfoErrorEvent;
import com.peldeto.profile.interfaces.event.UserCarMaintenanceInfoSuccessEvent;
import com.peldeto.profile.interfaces.event.UserCarUpdatedEvent;
import com.peldeto.profile.interfaces.event.UserCarsReloadErrorEvent;
import com.peldeto.profile.interfaces.event.UserCarsReloadSuccessEvent;
import com.peldeto.profile.interfaces.event.UserContractBTAErrorEvent;
import com.peldeto.profile.interfaces.event.UserContractBTASuccessEvent;
import com.peldeto.profile.interfaces.event.UserContractsErrorEvent;
import com.peldeto.profile.interfaces.event.UserContractsSuccessEvent;
import com.peldeto.profile.interfaces.event.UserDeleteVehicleErrorEvent;
import com.peldeto.profile.interfaces.event.UserDeleteVehicleSuccessEvent;
import com.peldeto.profile.interfaces.event.UserRemoveMaintenancePerformedErrorEvent;
import com.peldeto.profile.interfaces.event.UserRemoveMaintenancePerformedSuccessEvent;
import com.peldeto.profile.interfaces.event.UserSendCarDataErrorEvent;
import com.peldeto.profile.interfaces.event.UserSendCarDataSuccessEvent;
import com.peldeto.profile.interfaces.event.UserUpdateMaintenancePerformedErrorEvent;
import com.peldeto.profile.interfaces.event.UserUpdateMaintenancePerformedSuccessEvent;
import com.peldeto.profile.interfaces.exception.NoConnectivityException;
import com.peldeto.profile.util.Connectivity;
import com.peldeto.profile.util.LibLogger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Bridges callers and the back-office user service. Requests go out through boUserService, and
 * replies come back as EventBus events to the onEvent handlers below. Each handler updates the
 * local DAOs and reposts a user-level success or error event.
 */
class UserCarsDelegate {
    // fields
    private final Context context;
    private final BOUserInterface boUserService;
    private final CarImageHelper carImageHelper;
    private CarDAO carDAO;
    private OrderDAO orderDAO;
    private UserContractDAO contractDAO;
    private MaintenanceStepDAO maintenanceStepDAO;
    private TechnicalCheckDAO technicalCheckDAO;
    private UserDAO userDAO;
    // event
    private EventBus eventBus;

    /**
     * Constructor.
     *
     * @param context       Context
     * @param boUserService BO service
     */
    public UserCarsDelegate(Context context, BOUserInterface boUserService) {
        this.context = context;
        this.boUserService = boUserService;

        // initialiser les DAO
        carDAO = new CarDAO(context);
        orderDAO = new OrderDAO(context);
        contractDAO = new UserContractDAO(context);
        maintenanceStepDAO = new MaintenanceStepDAO(context, new MaintenanceOperationDAO(context));
        technicalCheckDAO = new TechnicalCheckDAO(context);
        userDAO = new UserDAO(context);
        // initialiser les helpers
        carImageHelper = new CarImageHelper(context);
        // initialiser les events
        eventBus = EventBus.getDefault();
        // EventBus throws if the same subscriber is registered twice, so this guard lets more than
        // one code path construct or re-register the delegate. Once registered, every onEvent
        // method here receives events from the default bus.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    // ------------------------------------------------------------------
    // GERER LES VOITURES DE L'UTILISATEUR

    /**
     * Accéder à un identifiant de véhicule
     *
     * @param vin    VIN of the vehicle
     * @param immat  Plate to seek
     * @throws NoConnectivityException Exception if there's no connnectivity
     */
    void getVehicleInfo(String vin, String immat) throws NoConnectivityException {
        if (!Connectivity.isOnline(context)) {
            throw new NoConnectivityException();
        }
        // The screen width is sent so the service can return images sized for this device. The
        // connectivity check above throws before any request is made.
        final int width = CarImageHelper.getScreenWidth(context);
        boUserService.getVehicleInfo(vin, immat, width);
    }

    // BO event
    public void onEvent(BOGetVehicleInfoSuccessEvent event) {
        eventBus.post(new CarInfoSuccessEvent(event.getCarBO()));
    }

    // BO event - error
    public void onEvent(BOGetVehicleInfoErrorEvent event) {
        CarInfoErrorEvent errorEvent = new CarInfoErrorEvent(event.getVin());
        errorEvent.setErrorCode(event.getErrorCode());
        eventBus.post(errorEvent);
    }

    /**
     * Get a car image.
     *
     * @param lcdv     Vehicle LCDV code
     * @param carImage URL of the vehicle image
     * @return Formatted image
     */
    Bitmap getCarImage(String lcdv, String carImage) {
        return carImageHelper.getCarImage(lcdv, carImage);
    }

    /**
     * Delete a car image
     *
     * @param vin VIN of the vehicle
     */
    void deleteCarImage(String vin) {
        carImageHelper.deleteCarImage(vin);
    }

    /**
     * Ajout d'un véhicule dans la liste des véhicules de l'utilisateur.
     *
     * @param userCar             User car to save
     * @param firstMileageSetDate Date of first mileage
     * @throws NoConnectivityException Exception if there's no connnectivity
     */
    void addUserCar(final UserCarBO userCar, final Date firstMileageSetDate) throws NoConnectivityException {
        // The duplicate check runs before the connectivity check, so error 104 is posted even when
        // offline and the service is not called.
        if (carDAO.checkCarExists(userCar)) {
            // Vehicle already exists
            eventBus.post(new UserCarAddedErrorEvent(userCar, 104));
        } else {
            if (!Connectivity.isOnline(context)) {
                throw new NoConnectivityException();
            }
            boUserService.addVehicle(userCar, firstMileageSetDate);
        }
    }

    // BO event
    public void onEvent(BOAddVehicleSuccessEvent event) {
        // The result of insertCarInDatabase is not checked here. The success event is posted even
        // if the local insert failed, because notification is off in that call.
        if (event.getCarBO() != null) {
            insertCarInDatabase(event.getCarBO(), false);
            // Send event to the user interface
            eventBus.post(
                    UserProfileService.getUserEventFromBOEvent(new UserCarAddedSuccessEvent(event.getCarBO()), event));
        }
    }

    // error
    public void onEvent(BOAddVehicleErrorEvent event) {
        eventBus.post(UserProfileService.getUserErrorEventFromBOErrorEvent(
                new UserCarAddedErrorEvent(event.getCarBO(), event.getErrorCode()), event));
    }

    /**
     * Mise à jour d'un véhicule dans la liste des véhicules de l'utilisateur.
     *
     * @param userCar UserCar to update
     * @return UserCar updated
     */
    UserCarBO updateUserCar(final UserCarBO userCar) {
        // Stored maintenance steps for this user and VIN are dropped after the update, so the next
        // maintenance query has no local steps until they are downloaded again.
        carDAO.updateUserCar(userCar);
        // Delete the saved maintenance steps of this car
        maintenanceStepDAO.delete(userCar.getUserEmail(), userCar.getVin());
        // Avertir les listeners de la modification
        final UserCarUpdatedEvent carUpdatedEvent = new UserCarUpdatedEvent(userCar);
        // Listeners are told through LocalBroadcastManager, not through the EventBus used
        // elsewhere in this class. A bus subscriber will not see this change.
        LocalBroadcastManager.getInstance(context).sendBroadcast(carUpdatedEvent);
        // Retourner le User Car modifié
        return userCar;
    }

    /**
     * Chargement de la liste des véhicules de l'utilisateur
     *
     * @param reloadData Flag de rechargement
     * @param userEmail  Email of the user
     * @throws NoConnectivityException Exception if there's no connnectivity
     */
    void reloadUserCars(boolean reloadData, final String userEmail) throws NoConnectivityException {
        // When reloadData is false, a success event is posted at once from stored data, with no
        // connectivity check and no service call.
        if (reloadData) {
            // Récuperer la largeur actuelle de l'écran
            final int currentScreenWidth = CarImageHelper.getScreenWidth(context);
            if (!Connectivity.isOnline(context)) {
                throw new NoConnectivityException();
            }
            boUserService.listVehicles(userEmail, currentScreenWidth);
        } else {
            eventBus.post(new UserCarsReloadSuccessEvent(userEmail));
        }
    }

    /**
     * Treatement of the download success BO event.
     */
    public void onEvent(BOListVehiclesSuccessEvent event) {
        // The cars are synced before the update date is saved and before the success event is
        // posted, so listeners read the database only after it is updated.
        final List<UserCarBO> userCars = event.getUserCars();

        this.syncUserCars(event.getUserEmail(), userCars);

        // Sauvegarder la date de mise à jour
        UserProfileService.setDateLastUpdate(context, "reloadUserCars");
        // Envoi de l'événement
        eventBus.post(
                UserProfileService.getUserEventFromBOEvent(new UserCarsReloadSuccessEvent(event.getUserEmail()), event));
    }

    /**
     * Treatement of BO error event
     */
    public void onEvent(BOListVehiclesErrorEvent event) {
        final UserCarsReloadErrorEvent error = new UserCarsReloadErrorEvent(event.getUserEmail());
        eventBus.post(UserProfileService.getUserErrorEventFromBOErrorEvent(error, event));
    }

    /**
     * Mettre à jour les informations d'un véhicule existant dans la base de données
     * avec les informations reçus du Webservice.
     */
    void syncUserCars(String userEmail, List<UserCarBO> userCars) {
        // Récupérer la liste des véhicules existant dans la base de données
        // et en faire une copie
        final List<UserCarBO> localUserCarsList = carDAO.listUserCars(userEmail);
        // Snapshot of the cars stored before the sync runs. The deletion pass below walks this
        // list, so cars inserted by the loop that follows are never candidates for removal.
        final List<UserCarBO> localUserCars = new ArrayList<>(localUserCarsList);
        Collections.copy(localUserCarsList, localUserCars);
        // Each remote car is inserted or updated, never removed, in this loop. With an empty
        // remote list nothing is inserted, and the pass below then deletes every local car of this
        // user.
        for (UserCarBO userCar : userCars) {
            // Inserted without notification, so a sync never produces UserCarAddedSuccessEvent or
            // the -999 error event.
            if (!carDAO.checkCarExists(userCar)) {
                // Voiture n'existe pas => insertion
                // nous n'avons pas besoin d'avoir une notification
                // en cas d'ajout d'une voiture par synchronisation
                insertCarInDatabase(userCar, false);
                LibLogger.get().i(getClass(), "syncUserCars",
                        "Inserted new car in database, VIN =" + userCar.getVin());
            } else {
                // Voiture déjà en base
                carDAO.updateUserCarWithRemote(userCar);
            }
            // The order is stored only when the remote car carries one. A missing order leaves any
            // stored order untouched.
            if (userCar.getOrderBO() != null) {
                orderDAO.insertOrUpdate(userCar.getOrderBO());
            }
        }

        // Traiter les voitures supprimées en ligne
        for (UserCarBO localCar : localUserCars) {
            // VINs are compared case-insensitively. The loop does not stop at the first match; the
            // flag only needs one match to become true.
            boolean existsInRemoteList = false;
            for (UserCarBO remoteCar : userCars) {
                if (localCar.getVin().equalsIgnoreCase(remoteCar.getVin())) {
                    existsInRemoteList = true;
                }
            }
            if (!existsInRemoteList) {
                // Passed false, so UserDeleteVehicleSuccessEvent always reports no car data to
                // remove for cars dropped by a sync.
                deleteCarInDatabase(localCar, false);
                LibLogger.get().i(getClass(), "reloadCars", "Deleted car in database, VIN =" + localCar.getVin());
            }
        }
    }

    /**
     * Inserer les données du véhicule dans la base de données.
     *
     * @param userCar UserCar to insert
     */
    private void insertCarInDatabase(final UserCarBO userCar, final boolean notifyInsertion) {
        // The image fetch and the success event happen only after a successful insert. The -999
        // error event is posted only when notifyInsertion is true.
        if (carDAO.insertCar(userCar)) {
            // Trying to add the user car and its associated info into DB is done.
            // Download image if it's required.
            carImageHelper.getCarImage(userCar.getLcdv(), userCar.getUrlVisuel());
            if (notifyInsertion) {
                // Send notification to the user interface
                eventBus.post(new UserCarAddedSuccessEvent(userCar));
            }
        } else if (notifyInsertion) {
            // if insertion fails, broadcast an event
            eventBus.post(new UserCarAddedErrorEvent(userCar, -999));
        }
    }

    /**
     * Supprimer le véhicule de l'utilisateur
     */
    void deleteUserCar(final UserCarBO userCar) throws NoConnectivityException {
        if (!Connectivity.isOnline(context)) {
            throw new NoConnectivityException();
        }
        boUserService.deleteVehicle(userCar);
    }

    /**
     * Treatment success event.
     */
    public void onEvent(BODeleteVehicleSuccessEvent successEvent) {
        // Supprimer le véhicule de la base de données
        deleteCarInDatabase(successEvent.getCarBO(), true);
    }

    /**
     * Treatment event error.
     */
    public void onEvent(BODeleteVehicleErrorEvent errorEvent) {
        // 103 is the back office reporting the vehicle as unknown. The local copy is still
        // deleted, and a success event is posted as if the remote delete had worked.
        if (103 == errorEvent.getErrorCode()) {
            // Treat the case of an unknown vehicle in the backend, then delete the vehicle on the device and its
            // associated info to keep data consistency.
            deleteCarInDatabase(errorEvent.getCarBO(), true);
        } else {
            UserDeleteVehicleErrorEvent event = new UserDeleteVehicleErrorEvent(errorEvent.getCarBO());
            eventBus.post(UserProfileService.getUserErrorEventFromBOErrorEvent(event, errorEvent));
        }
    }

    /**
     * Supprimer le véhicule en bd
     */
    private void deleteCarInDatabase(final UserCarBO userCar, final boolean deleteCarData) {
        // Supprimer le véhicule
        boolean deleteStatus = carDAO.deleteUserCar(userCar);
        // Contracts, maintenance steps, technical checks, cache entries and the image are removed
        // only when the car row itself was deleted. On failure they are left in place and only an
        // error event is posted.
        if (deleteStatus) {
            // Delete the user contract, etc., connected to this car
            contractDAO.deleteByUserAndVIN(userCar.getUserEmail(), userCar.getVin());
            // Delete maintenance steps and technical checks for the current user and car
            maintenanceStepDAO.delete(userCar.getUserEmail(), userCar.getVin());
            technicalCheckDAO.deleteByUserAndVIN(userCar.getUserEmail(), userCar.getVin());
            // Reset cache variables to force download afterwards
            UserProfileService.resetCacheForCar(context, userCar.getVin());
            // Is this car model still owned by a user ?
            boolean usersOwnCar = carDAO.usersOwnCar(userCar.getLcdv());
            // usersOwnCar was queried after this car's row was deleted, so the car does not count
            // itself. The event's flag is true only when no remaining car shares this LCDV and the
            // caller asked for data removal.
            carImageHelper.deleteCarImage(userCar.getVin());
            // Send event to the user interface
            eventBus.post(new UserDeleteVehicleSuccessEvent(userCar, !usersOwnCar && deleteCarData));
        } else {
            // Send error event to the user interface
            eventBus.post(new UserDeleteVehicleErrorEvent(userCar));
        }
    }

    void sendCarData(String vin, SendingCarData sendingCarData) {
        boUserService.sendCarData(vin, sendingCarData);
    }

    // BO Event - success
    public void onEvent(BOSendCarDataSuccessEvent event) {
        eventBus.post(UserProfileService.getUserEventFromBOEvent(new UserSendCarDataSuccessEvent(event.getVin()),
                event));
    }

    // BO Event - error
    public void onEvent(BOSendCarDataErrorEvent event) {
        UserSendCarDataErrorEvent errorEvent =
                new UserSendCarDataErrorEvent(event.getVin());
        errorEvent.setErrorCode(event.getErrorCode());
        eventBus.post(UserProfileService.getUserErrorEventFromBOErrorEvent(errorEvent, event));
    }

    /**
     * Download user car maintenance info
     *
     * @param reload                 true -> reload data, return service info, else return info from database
     * @param userVin                userVin VIN to search for
     * @param currentMileage         Current mileage
     * @param dateInfo               Update date of last mileage
     * @param maintenanceMaxDays     Max days for maintenance steps
     * @param maintenanceMaxMileage  Max mileage for maintenance steps
     * @param maintenancePassed      Maintenance passed flag
     * @throws NoConnectivityException Exception if there's no connnectivity
     */
    void getUserCarMaintenanceInfo(boolean reload, String userVin, final long currentMileage, final Date dateInfo,
                                   int maintenanceMaxDays,
                                   final long maintenanceMaxMileage, boolean maintenancePassed)
            throws NoConnectivityException {
        // When reload is false, the stored info is posted. It is null when no steps are stored for
        // the connected user and VIN.
        if (reload) {
            if (!Connectivity.isOnline(context)) {
                throw new NoConnectivityException();
            }
            // Launch the download
            boUserService.getVehicleMaintenanceInfo(userVin, currentMileage, dateInfo, maintenanceMaxDays,
                    maintenanceMaxMileage, maintenancePassed);
        } else {
            // Send existing data
            eventBus.post(new UserCarMaintenanceInfoSuccessEvent(getLastUserCarMaintenanceInfo(userVin)));
        }
    }

    // Success event
    public void onEvent(final BOGetVehicleMaintenanceInfoSuccessEvent event) {
        // Send event
        eventBus.post(UserProfileService.getUserEventFromBOEvent(new UserCarMaintenanceInfoSuccessEvent(event
                .getMaintenanceBO()), event));

        // Update the current and last mileage in Data base
        // Save download date
        UserProfileService.setDateLastUpdateForCar(context, "getUserCarMaintenanceInfo", event.getVin());
        // Update data for current car only
        UserCarBO selectedCar = carDAO.getSelectedCar(getConnectedUser());
        // This runs after the success event was posted, so a listener that reads the database
        // straight away may still see the previous mileage and steps. Only the selected car's
        // mileage is updated, and only when its VIN matches the maintenance VIN, ignoring case.
        if (selectedCar != null && event.getMaintenanceBO().getVin().equalsIgnoreCase(selectedCar.getVin())) {
            selectedCar.setMileage(event.getMaintenanceBO().getMileage());
            carDAO.updateUserCar(selectedCar);
        }

        // Insert or update into database
        String userEmail = getConnectedUser();
        // Steps are written for whichever user is logged in when this event arrives, not the user
        // who made the request.
        maintenanceStepDAO.insert(userEmail, event.getMaintenanceBO().getVin(), event.getMaintenanceBO().getDate(),
                event.getMaintenanceBO().getSteps(), event.getMaintenanceBO().getMileage());

        // Stored technical checks are always cleared. When the reply carries none, the car is left
        // with no checks at all.
        technicalCheckDAO.deleteByUserAndVIN(userEmail, event.getMaintenanceBO().getVin());
        if (event.getMaintenanceBO().getTechnicalChecks() != null) {
            technicalCheckDAO.bulkInsertrUpdate(userEmail, event.getMaintenanceBO().getTechnicalChecks());
        }
    }

    // Error Event
    public void onEvent(BOGetVehicleMaintenanceInfoErrorEvent event) {
        final UserCarMaintenanceInfoErrorEvent userCarMaintenanceInfoErrorEvent = new
                UserCarMaintenanceInfoErrorEvent(event.getVin());
        eventBus.post(UserProfileService.getUserErrorEventFromBOErrorEvent(userCarMaintenanceInfoErrorEvent, event));
    }

    /**
     * Get info of maintenance of the user car
     *
     * @param currentVin VIN of the car
     * @return MaintenanceBO for the current car VIN
     */
    MaintenanceBO getLastUserCarMaintenanceInfo(final String currentVin) {
        // Returns null when no steps are stored. When a result is returned, its technical checks
        // are never null; an empty list stands in when none are stored.
        MaintenanceBO maintenanceInfo = null;
        String userEmail = getConnectedUser();

        final List<MaintenanceStepBO> stepBOs = maintenanceStepDAO.getListStep(userEmail, currentVin);

        if (stepBOs != null && !stepBOs.isEmpty()) {
            maintenanceInfo = new MaintenanceBO();
            maintenanceInfo.setSteps(stepBOs);
            maintenanceInfo.setVin(currentVin);
            // Mileage and date are looked up by VIN alone, while steps and checks are also keyed
            // by user email.
            maintenanceInfo.setMileage(maintenanceStepDAO.getLastUpdateMileage(currentVin));
            maintenanceInfo.setDate(maintenanceStepDAO.getLastUpdateDate(currentVin));

            List<TechnicalCheckBO> technicalChecks = technicalCheckDAO.getByUserAndVIN(userEmail, currentVin);
            if (technicalChecks != null && !technicalChecks.isEmpty()) {
                maintenanceInfo.setTechnicalChecks(technicalChecks);
            } else {
                maintenanceInfo.setTechnicalChecks(Collections.<TechnicalCheckBO>emptyList());
            }
        }
        return maintenanceInfo;
    }

    /**
     * Send a performed maintenance step to the backEnd
     *
     * @param currentVin       VIN to check
     * @param step             Save the maintenance step performed
     * @param carMileage       Current mileage
     * @param performedUpdated Date of the maintenance performed.
     */
    void updateMaintenancePerformed(final String currentVin, final MaintenanceStepBO step, final long carMileage,
                                    final Date performedUpdated) throws NoConnectivityException {
        if (!Connectivity.isOnline(context)) {
            throw new NoConnectivityException();
        }
        boUserService.updateMaintenancePerformed(currentVin, step, carMileage, performedUpdated);
    }

    // Success event
    public void onEvent(final BOUpdateMaintenancePerformedSuccessEvent event) {
        maintenanceStepDAO.updateMaintenanceStepPerformed(getConnectedUser(), event.getVin(), event
                .getMaintenanceStepBO());
        // Send event
        eventBus.post(UserProfileService.getUserEventFromBOEvent(new UserUpdateMaintenancePerformedSuccessEvent
                (event.getVin(), event.getMaintenanceStepBO()), event));
    }

    // Error Event
    public void onEvent(BOUpdateMaintenancePerformedErrorEvent event) {
        final UserUpdateMaintenancePerformedErrorEvent realEvent = new UserUpdateMaintenancePerformedErrorEvent(event
                .getVin());
        eventBus.post(UserProfileService.getUserErrorEventFromBOErrorEvent(realEvent, event));
    }

    /**
     * Remove an existing maintenance performed
     *
     * @param currentVin VIN to check
     * @param step       Step to remove
     */
    void removeMaintenancePerformed(final String currentVin, final MaintenanceStepBO step) throws
            NoConnectivityException {
        if (!Connectivity.isOnline(context)) {
            throw new NoConnectivityException();
        }
        boUserService.removeMaintenancePerformed(currentVin, step);
    }

    // Success event
    public void onEvent(final BORemoveMaintenancePerformedSuccessEvent event) {
        // Removal is stored through the same DAO call as an update: the step is written as carried
        // by the event.
        maintenanceStepDAO.updateMaintenanceStepPerformed(getConnectedUser(), event.getVin(), event
                .getMaintenanceStepBO());
        // Send event
        eventBus.post(UserProfileService.getUserEventFromBOEvent(new UserRemoveMaintenancePerformedSuccessEvent
                (event.getVin()), event));
    }

    // Error Event
    public void onEvent(final BORemoveMaintenancePerformedErrorEvent event) {
        final UserRemoveMaintenancePerformedErrorEvent realEvent = new UserRemoveMaintenancePerformedErrorEvent(event
                .getVin());
        eventBus.post(UserProfileService.getUserErrorEventFromBOErrorEvent(realEvent, event));
    }

    /**
     * Get the user contract of the given type
     *
     * @param userEmail      Current user
     * @param vin            Current vin to check
     * @param valuecontratId Contract type
     * @return UserContractBO object for the current user email, vin and contract type
     */
    UserContractBO getUserContract(String userEmail, String vin, String valuecontratId) {
        return contractDAO.getContractByType(userEmail, vin, valuecontratId);
    }

    /**
     * Download user contract for a user
     *
     * @param loadFromService True -> Load data, else from DB
     * @param vin             VIN to search for
     * @throws NoConnectivityException
     */
    void listUserContracts(boolean loadFromService, String userEmail, String vin) throws NoConnectivityException {
        if (loadFromService) {
            if (!Connectivity.isOnline(context)) {
                throw new NoConnectivityException();
            }
            boUserService.reloadUserContracts(userEmail, vin);
        } else {
            eventBus.post(new UserContractsSuccessEvent(userEmail, vin));
        }
    }

    // Success event
    public void onEvent(BOGetUserContractSuccessEvent event) {
        // Save download date
        UserProfileService.setDateLastUpdateForCar(context, "reloadUserContracts", event.getVin());

        // Update data base
        contractDAO.deleteByUserAndVIN(event.getUserEmail(), event.getVin());
        // All contracts for this user and VIN were deleted just above, so the reply fully replaces
        // them. An empty reply leaves none stored.
        contractDAO.insertOrUpdate(event.getContractBOs());

        // Send event
        eventBus.post(UserProfileService.getUserEventFromBOEvent(new UserContractsSuccessEvent(event
                .getUserEmail(), event.getVin()), event));
    }

    // Error event
    public void onEvent(BOGetUserContractErrorEvent event) {
        // Send event
        UserContractsErrorEvent errorEvent = new UserContractsErrorEvent(event.getUserEmail(), event.getVin());
        eventBus.post(UserProfileService.getUserErrorEventFromBOErrorEvent(errorEvent, event));
    }

    /**
     * Download user contract for a user
     *
     * @param loadFromService Flag to load from service
     * @param vin             VIN to check
     * @param codeSecure      Secure code
     * @throws NoConnectivityException
     */
    void listUserContractBTA(boolean loadFromService, String userEmail, String vin, String codeSecure) throws
            NoConnectivityException {
        // When loadFromService is false, nothing happens and no event is posted.
        // listUserContracts, by contrast, posts a success event in that case.
        if (loadFromService) {
            if (!Connectivity.isOnline(context)) {
                throw new NoConnectivityException();
            }
            boUserService.reloadUserContractBTA(userEmail, vin, codeSecure);
        }
    }

    // Success event
    public void onEvent(BOGetUserContractBTASuccessEvent event) {
        // Save download date
        UserProfileService.setDateLastUpdateForCar(context, "reloadUserContractBTA", event.getVin());

        // Insert and update into data base
        contractDAO.insertOrUpdate(event.getContractBOs());

        // Send event
        eventBus.post(UserProfileService.getUserEventFromBOEvent(new UserContractBTASuccessEvent(event
                .getUserEmail(), event.getVin()), event));
    }

    // Error Event
    public void onEvent(BOGetUserContractBTAErrorEvent event) {
        // A vehicle with no BTA contract counts as a successful load: the date is saved, the
        // stored "bta" contract is removed, and a success event is posted.
        if (event.isErrorNoContract()) {
            // Cas 1 : Connexion du service est réussi, mais le véhicule n'a pas de contrat BTA
            // Save download date
            UserProfileService.setDateLastUpdateForCar(context, "reloadUserContractBTA", event.getVin());

            // Delete the BTA contract from the database
            contractDAO.deleteByType(event.getUserEmail(), event.getVin(), "bta");
            // Send event
            eventBus.post(new UserContractBTASuccessEvent(event.getUserEmail(), event.getVin()));
        } else {
            // An invalid secure code also saves the date and removes the stored "bta" contract,
            // but it still reports an error. Any other error leaves the stored contract and date
            // untouched.
            if (event.isErrorBTACodeSecure()) {
                // Invalid secure code
                // save download date
                UserProfileService.setDateLastUpdateForCar(context, "reloadUserContractBTA", event.getVin());

                // BTA invalid contract to be deleted in database
                contractDAO.deleteByType(event.getUserEmail(), event.getVin(), "bta");
            }
            // Send event
            final UserContractBTAErrorEvent error = new UserContractBTAErrorEvent(event.getUserEmail(), event.getVin());
            eventBus.post(UserProfileService.getUserErrorEventFromBOErrorEvent(error, event));
        }
    }

    // methods

    /**
     * Get the connected user
     *
     * @return the connected user
     */
    private String getConnectedUser() {
        // Read from the database on each call, so handlers use whoever is logged in at the time
        // the event is handled.
        return userDAO.getLoggedUser();
    }
}
