package com.peldeto.mmx.userprofile.implementation.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.bo.UserContractMergeBO;
import com.peldeto.bouser.mym.bo.UserMergeBO;
import com.peldeto.bouser.mym.impl.service.UserDataInterface;
import com.peldeto.logger.MyMLogger;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mmx.user.iuser.bo.OrderBO;
import com.peldeto.mmx.user.iuser.bo.UserBO;
import com.peldeto.mmx.user.iuser.bo.TripCategory;
import com.peldeto.mmx.user.iuser.event.BOTokenInvalidEvent;
import com.peldeto.mmx.user.iuser.service.UserAuthenticationInterface;
import com.peldeto.mmx.userprofile.implementation.R;
import com.peldeto.mmx.userprofile.implementation.dao.CarDAO;
import com.peldeto.mmx.userprofile.implementation.dao.DealerPreferredDAO;
import com.peldeto.mmx.userprofile.implementation.dao.OrderDAO;
import com.peldeto.mmx.userprofile.implementation.dao.TripCategoryDAO;
import com.peldeto.mmx.userprofile.implementation.dao.UserDAO;
import com.peldeto.mmx.userprofile.implementation.dao.UserPreferencesDAO;
import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;
import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;
import com.peldeto.mmx.userprofile.implementation.event.UserCarsReloadErrorEvent;
import com.peldeto.mmx.userprofile.implementation.event.UserCarsReloadSuccessEvent;
import com.peldeto.mmx.userprofile.implementation.event.UserDeletedEvent;
import com.peldeto.mmx.userprofile.implementation.event.UserPreferenceChangedEvent;
import com.peldeto.mmx.userprofile.implementation.event.UserTokenInvalidEvent;
import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserDataReloadErrorEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserDataReloadSuccessEvent;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.koin.java.KoinJavaComponent;

/**
 * UserProfileService provides methods to create and access a user information.
 * Data are read from the local database and reloaded from the BO through the
 * delegates when the cached data are considered outdated.
 */

@Deprecated
public class UserProfileService implements com.peldeto.mmx.userprofile.implementation.util.UserProfileServiceInterface {

    /**
     * Tag for android.util.Log calls; the other messages in this class go through MyMLogger.
     */
    private static final String TAG = "USER PROFILE SERVICE";
    /**
     * Prefix of every last-update key in the default SharedPreferences, e.g.
     * "PREF_LAST_UPDATE_reloadOrder", or "PREF_LAST_UPDATE_reloadUserContracts_<vin>" for per-car
     * entries.
     */
    private static final String PREF_LAST_UPDATE = "PREF_LAST_UPDATE_";
    /**
     * Last-update times are stored in whole seconds, and the time limits are added to them as
     * seconds.
     */
    private static final long ONE_SECOND_IN_MILLIS = 1000;

    /**
     * Both delegates stay null when the instance is built without user data; every method using
     * them then does nothing or returns null.
     */
    private UserCarsDelegate userCarDelegate;
    private UserInfoDelegate userInfoDelegate;
    private UserAuthenticationDelegate userAuthenticationDelegate;

    private final Context context;
    private final EventBus eventBus;
    /**
     * The single instance is kept for the life of the process, so it must only hold the
     * application context.
     */
    private static UserProfileService sInstance;

    private final UserDAO userDAO;
    private final CarDAO carDAO;
    private final DealerPreferredDAO dealerPreferredDAO;
    private final UserPreferencesDAO preferencesDAO;
    private final TripCategoryDAO tripCategoryDAO;

    /**
     * One-shot flag: the next reloadFromBO call reads it, clears it, and allows a reload whatever
     * the cached date.
     */
    private boolean forceReload;

    /**
     * Set while a reload asked by reloadData waits for the BO's answer.
     */
    private boolean reloadingData;


    /* Reloading BO server data strategy.*/

    /**
     * Delay before assuming data are not valid anymore in call UserProfileService.reloadUserCars
     */
    protected long timelimitReloadUserCars;

    /**
     * Delay before assuming data are not valid anymore on call UserProfileService.reloadData
     */
    protected long timelimitReloadData;

    /**
     * Delay before assuming data are not valid anymore on call UserProfileService.getUserCarMaintenanceInfo
     */
    protected long timelimitGetUserCarMaintenanceInfo;

    /**
     * Delay before assuming data are not valid anymore on call UserProfileService.listUserContracts
     */
    protected long timelimitListUserContracts;

    /**
     * Delay before assuming data are not valid anymore on call UserProfileService.reloadUserContractBTA
     */
    protected long timeLimitlistUserContractBTA;

    /**
     * Delay before assuming data are not valid anymore on call UserProfileService.reloadOrder
     */
    protected long timeLimitReloadOrder;

    /**
     * Keys to call SharedPreferences
     */
    protected static final String REQUEST_RELOAD_CARS = "reloadUserCars";
    /**
     * These strings are part of the stored preference names. Renaming one makes its old timestamp
     * unreachable, so that cache reads as never updated (0) and the next call reloads.
     */
    protected static final String REQUEST_RELOAD_DATA = "reloadData";
    protected static final String REQUEST_GET_MAINTENANCE = "getUserCarMaintenanceInfo";
    protected static final String REQUEST_CONTRACTS = "reloadUserContracts";
    protected static final String REQUEST_CONTRACT_BTA = "reloadUserContractBTA";
    protected static final String REQUEST_ORDER = "reloadOrder";

    /*********************************
     * Constructor and initialisation
     *********************************/

    private UserProfileService(Context context, UserDataInterface userData) {
        // The application context is kept rather than the caller's, since the static singleton
        // outlives any activity.
        this.context = context.getApplicationContext();
        this.userDAO = KoinJavaComponent.get(UserDAO.class);
        this.carDAO = KoinJavaComponent.get(CarDAO.class);
        this.dealerPreferredDAO = KoinJavaComponent.get(DealerPreferredDAO.class);
        this.preferencesDAO = KoinJavaComponent.get(UserPreferencesDAO.class);
        this.tripCategoryDAO = KoinJavaComponent.get(TripCategoryDAO.class);
        // Delegates exist only with a user data service; a null one gives an instance that serves
        // local data only.
        if (userData != null) {
            this.userCarDelegate = new UserCarsDelegate(context, userData);
            this.userInfoDelegate = new UserInfoDelegate(context, userData);
        }

        // Integer resources widened to long and used as seconds in reloadFromBO.
        timelimitReloadUserCars = (long) context.getResources().getInteger(R.integer.cache_reload_user_cars);
        timelimitReloadData = (long) context.getResources().getInteger(R.integer.cache_maintenance);
        timelimitGetUserCarMaintenanceInfo = (long) context.getResources().getInteger(R.integer.cache_maintenance);
        timelimitListUserContracts = (long) context.getResources().getInteger(R.integer.cache_contracts);
        timeLimitlistUserContractBTA = (long) context.getResources().getInteger(R.integer.cache_contracts_bta);
        timeLimitReloadOrder = (long) context.getResources().getInteger(R.integer.cache_reload_order);
        this.eventBus = EventBus.getDefault();
        // Guard against a second registration, which greenrobot EventBus rejects with an
        // exception; initialize() uses the same guard.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    /**
     * This method is a singleton method for the initial creation of the
     * UserProfileService class.
     *
     * @param context         context
     * @param userDataService User data service
     * @return UserProfileService Instance
     */
    public static UserProfileService getInstance(Context context,
                                                 UserDataInterface userDataService) {

        // Only the first call builds the instance; later calls ignore both arguments, so a service
        // passed after a null one is never used.
        if (sInstance == null) {
            if (userDataService == null) {
                Log.i(TAG, "User data service must not be null.");
            }
            sInstance = new UserProfileService(context, userDataService);
        }
        return sInstance;
    }

    /**
     * Returns the existing instance. The instance must have been created with
     * getInstance(Context, UserDataInterface) before, else a NullPointerException is thrown.
     */
    public static UserProfileService getInstance()
            throws NullPointerException {
        // Throws instead of creating an instance, because without a Context the resources and
        // delegates cannot be set up.
        if (sInstance == null) {
            MyMLogger.INSTANCE.e("Instance must be initialized with method getInstance(Context context, UserAuthenticationInterface authenticationService, UserDataInterface userDataService).");
            throw new NullPointerException();
        }
        return sInstance;
    }


    /**
     * Creates the instance as getInstance(Context, UserDataInterface) does and gives it the
     * authentication service used by login, logout, createUser, getCaptcha, forgotPassword,
     * sendActivationMailRequest and authorize.
     */
    public static UserProfileService getInstance(Context context,
                                                 UserAuthenticationInterface authenticationService,
                                                 UserDataInterface userDataService) {
        UserProfileService service = getInstance(context, userDataService);
        if (service.userAuthenticationDelegate == null && authenticationService != null) {
            service.userAuthenticationDelegate = new UserAuthenticationDelegate(service.context,
                    authenticationService, userDataService);
        }
        return service;
    }

    /*********************************
     * Strategies for return data
     *********************************/

    /**
     * Save date of last request on local memory.
     * @param context
     * @param requestKey A unique key defining request. Keep it simple.
     */
    protected static void setDateLastUpdate(Context context, String requestKey) {
        // Milliseconds truncated to seconds, e.g. 1700000000123 becomes 1700000000.
        long currentTime = System.currentTimeMillis() / ONE_SECOND_IN_MILLIS ;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context) ;
        // commit() writes synchronously, so the timestamp is on disk before this returns.
        preferences.edit().putLong(PREF_LAST_UPDATE + requestKey, currentTime).commit();
    }

    protected static long getDateLastUpdate(Context context, String requestKey) {
        // 0 means no update was recorded, which reloadFromBO treats as "reload allowed".
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(PREF_LAST_UPDATE + requestKey, 0);
    }

    /**
     * Per-car variant: the VIN is appended after "_" so each car ages on its own.
     */
    protected static void setDateLastUpdateForCar(Context context, String requestKey, String vin) {
        long currentTime = System.currentTimeMillis() / ONE_SECOND_IN_MILLIS;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(PREF_LAST_UPDATE + requestKey + "_" + vin, currentTime).commit();
    }

    protected static long getDateLastUpdateForCar(Context context, String requestKey, String vin) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(PREF_LAST_UPDATE + requestKey + "_" + vin, 0);
    }

    /* Reset cache methods */

    public static void resetCacheForCar(Context context, String vin) {
        // Removes only the contracts, BTA and maintenance timestamps of this VIN; their next check
        // reads 0 and reloads. The global keys are left unchanged.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().remove(PREF_LAST_UPDATE + REQUEST_CONTRACTS + "_" + vin).commit();
        sharedPreferences.edit().remove(PREF_LAST_UPDATE + REQUEST_CONTRACT_BTA + "_" + vin).commit();
        sharedPreferences.edit().remove(PREF_LAST_UPDATE + REQUEST_GET_MAINTENANCE + "_" + vin).commit();
    }

    /**
     * Copy event information from lower layer BO event
     *
     * @param wsEvent
     * @param boEvent
     */
    public static AbstractEvent getUserEventFromBOEvent(AbstractEvent wsEvent, AbstractEvent boEvent) {
        // Only the warning codes are copied; the same wsEvent is returned so the call can be
        // chained.
        wsEvent.setWarningCodes(boEvent.getWarningCodes());
        return wsEvent;
    }

    /**
     * Copy event error information from lower layer BO event error
     *
     * @param wsEvent
     * @param boEvent
     */
    public static AbstractEvent getUserErrorEventFromBOErrorEvent(AbstractErrorEvent wsEvent, AbstractErrorEvent boEvent) {
        // Copies warning codes, the single error code and the error-code list; any other field of
        // wsEvent keeps its value.
        wsEvent.setWarningCodes(boEvent.getWarningCodes());
        wsEvent.setErrorCode(boEvent.getErrorCode());
        wsEvent.setErrorCodes(boEvent.getErrorCodes());
        return wsEvent;
    }


    /*********************************
     * Public Methods
     *********************************/

    @Deprecated
    public void initialize() {
        // Registration already happens in the constructor, so this call only matters after the
        // instance has been unregistered elsewhere.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * This method updates a user information.
     *
     * @param user User to add / update
     */
    @Override
    public void updateUser(UserMergeBO user) throws NoConnectivityException {
        // Without a delegate the update is dropped silently, and no NoConnectivityException can
        // arise.
        if (userInfoDelegate != null) {
            userInfoDelegate.updateUser(user);
        }
    }

    /**
     * This method saves the specified dealer into user's preferred dealer list.
     *
     * @param userEmail User's email
     * @param dealerBO  Dealer to save.
     */
    public void addUserPreferredDealer(String userEmail, DealerBO dealerBO) throws NoConnectivityException {
        if (userInfoDelegate != null) {
            userInfoDelegate.addUserPreferredDealer(userEmail, dealerBO);
        }
    }

    /**
     * This method removes the specified dealer from user's preferred dealer list.
     *
     * @param userEmail User's email
     * @param dealerBO  Dealer to remove.
     */
    public void removeUserPreferredDealer(String userEmail, DealerBO dealerBO) throws NoConnectivityException {
        if (userInfoDelegate != null) {
            userInfoDelegate.removeUserPreferredDealer(userEmail, dealerBO);
        }
    }

    /**
     * This method deletes a user. Returns true if user is correctly deleted.
     * This method should be used when account is deleted on server side and on
     * local side.
     *
     * @param userBO User to delete
     * @return True if user correctly deleted, else false.
     */
    @Override
    public boolean deleteUser(UserMergeBO userBO) {
        // Related local data is removed only when the user row was deleted; on false everything
        // else is kept.
        boolean isDeleted = userDAO.deleteUser(userBO);

        if (isDeleted) {
            // Cars are looked up by email, which still works after the user row is gone.
            List<UserCarMergeBO> userCars = carDAO.listUserCars(userBO.getEmail());
            for (UserCarMergeBO userCarBO : userCars) {
                if (userCarDelegate != null) {
                    // Cars are only removed through the delegate; without one they remain in the
                    // database.
                    userCarDelegate.deleteCarInDatabase(userCarBO, true);
                }
            }
            // OrderDAO is resolved from Koin on each call instead of being held in a field like
            // the other DAOs.
            OrderDAO orderDAO = KoinJavaComponent.get(OrderDAO.class);
            orderDAO.deleteByUser(userBO.getEmail());
            tripCategoryDAO.deleteByUser(userBO.getEmail());
            dealerPreferredDAO.deleteAllUserPreferredDealers(userBO.getEmail());

            //delete local user preferences
            preferencesDAO.deleteUserPreferences(userBO.getEmail());

            //notify any listeners that the user has been deleted
            UserDeletedEvent event = new UserDeletedEvent(userBO.getEmail());
            // Posted last, so subscribers run after every local table for this email has been
            // cleared.
            EventBus.getDefault().post(event);
        }

        return isDeleted;
    }

    /**
     * This method returns the user's preferred dealers.
     *
     * @param email  User's email
     * @param access Enum of business access.
     * @return List<DealerBO> A list of user's preferred dealers.
     */
    @Override
    public List<DealerBO> listUserPrefererredDealers(String email, EnumBusiness access) {
        // Returns null, not an empty list, when there is no delegate.
        return userInfoDelegate != null ? userInfoDelegate
                .listUserPrefererredDealers(email, access) : null;
    }

    /**
     * This method returns the list of user's preferences.
     *
     * @param userEmail User's email
     * @return Map<String,String> List of user preference
     */
    @Override
    @Deprecated
    public Map<String, String> listUserPreferences(String userEmail) {
        return preferencesDAO.listUserPreferences(userEmail);
    }

    /**
     * This method returns a value for the provided key within a user's
     * preference. Each key has only one value.
     *
     * @param userEmail     Email id of the user.
     * @param preferenceKey Key value in the PreferenceDB.
     * @return String : The preference value, or null if an argument is null.
     */
    @Override
    @Deprecated
    public String getUserPreference(String userEmail, String preferenceKey) {
        // A null argument returns null before the DAO is queried.
        if (userEmail == null) {
            MyMLogger.INSTANCE.w("userEmail is null");
            return null;
        }
        if (preferenceKey == null) {
            MyMLogger.INSTANCE.w("preferenceKey is null");
            return null;
        }
        return preferencesDAO.getUserPreferenceByKey(userEmail, preferenceKey);
    }

    /**
     * This method creates or updates a user's preference with a
     * preferenceValue.
     *
     * @param userEmail       Email of the user.
     * @param preferenceKey   Key of the preference
     * @param preferenceValue New preference value.
     */
    @Override
    @Deprecated
    public boolean updateUserPreference(String userEmail, String preferenceKey, String preferenceValue) {
        // Listeners are notified only when the DAO reports the value was saved.
        final boolean isSaved = preferencesDAO.insertOrUpdateUserPreference(userEmail, preferenceKey, preferenceValue);
        if (isSaved) {
            //notify any listeners of a preference change
            UserPreferenceChangedEvent userPreferenceChangedEvent = new UserPreferenceChangedEvent(userEmail, preferenceKey, preferenceValue);
            // Local broadcast: delivered only inside this app's process.
            LocalBroadcastManager.getInstance(context).sendBroadcast(userPreferenceChangedEvent);
        }
        return isSaved;
    }

    /**
     * This method deletes a user's preference with key=preferenceKey.
     * Return true if exactly one preference was deleted else false
     *
     * @param userEmail     User email.
     * @param preferenceKey Key of the preference
     */
    @Override
    @Deprecated
    public boolean removeUserPreference(String userEmail, String preferenceKey) {
        // Any count other than exactly one, including 0 for a missing key, gives false.
        return preferencesDAO.deleteUserPreferenceByKey(userEmail, preferenceKey) == 1;
    }

    /**
     * This method send a request to server in order to take informations about
     * one car
     *
     * @param email
     * @param vin
     */
    @Override
    public void getVehicleInfo(String email, String vin)
            throws NoConnectivityException {
        if (userCarDelegate != null) {
            userCarDelegate.getVehicleInfo(email, vin);
        }
    }

    /**
     * Resets the cache of every car of the user, then reloads the user's cars.
     *
     * @param email User's email
     */
    @Override
    public void reloadUserCars(String email)
            throws NoConnectivityException {
        // Per-car caches are reset first, and even without a delegate, so later contract and
        // maintenance calls for these cars reload from the BO.
        List<UserCarMergeBO> userCars = carDAO.listUserCars(email);
        for (UserCarMergeBO userCarBO : userCars) {
            UserProfileService.resetCacheForCar(context, userCarBO.getVin());
        }

        if (userCarDelegate != null) {
            // Age is taken from the REQUEST_RELOAD_DATA timestamp and compared with the user-cars
            // limit; this call also consumes a pending forceReload.
            boolean isReloadFromBOAllowed = reloadFromBO(getDateLastUpdate(context, REQUEST_RELOAD_DATA), timelimitReloadUserCars);
            userCarDelegate.reloadUserCars(isReloadFromBOAllowed,email);
        }
    }

    /**
     * This method reloads the order status from the web service or from the
     * local database.
     *
     * @param email   User email
     * @param orderId Order Id.
     */
    @Override
    public void reloadOrder(String email, String orderId) throws NoConnectivityException {
        if (userInfoDelegate != null) {
            // A pending forceReload is consumed only when a delegate exists.
            boolean isReloadFromBOAllowed = reloadFromBO(getDateLastUpdate(context, REQUEST_ORDER), timeLimitReloadOrder);
            userInfoDelegate.reloadOrder(isReloadFromBOAllowed, email, orderId);
        }

    }

    /**
     * This method returns the contract details of the specified user and vehicle from local database.
     *
     * @param email User email
     * @param vin   Vehicle identification number.
     * @param type  Contract type (“MAINTENANCE,WARRANTY,EXTENDEDWARRANTY”).
     * @return the contract, or null if an argument is null
     */
    @Override
    @Deprecated
    public UserContractMergeBO getUserContract(String email,
                                               String vin, String type) {
        // Each null argument is logged and gives null before the delegate is reached.
        if (email == null) {
            MyMLogger.INSTANCE.w("userEmail is null");
            return null;
        }
        if (vin == null) {
            MyMLogger.INSTANCE.w("vin is null");
            return null;
        }
        if (type == null) {
            MyMLogger.INSTANCE.w("type is null");
            return null;
        }
        return userCarDelegate != null ? userCarDelegate.getUserContract(email, vin, type) : null;
    }

    /**
     * This method reloads the BTA contracts of the specified user and vehicle.
     *
     * @param email   User's email
     * @param vin     Vehicle identification number.
     * @param maxDate End date of search period.
     */
    @Override
    public void reloadUserContractBTA(String email, String vin, String maxDate) throws NoConnectivityException {
        if (userCarDelegate != null) {
            // Uses the per-car timestamp, so one vehicle's reload does not reset another's cache.
            boolean isReloadFromBOAllowed = reloadFromBO(getDateLastUpdateForCar(context, REQUEST_CONTRACT_BTA, vin), timeLimitlistUserContractBTA);
            userCarDelegate.listUserContractBTA(isReloadFromBOAllowed, email, vin, maxDate);
        }
    }

    /**
     * Reloads the user's data from the BO when they are older than their time limit (or a reload
     * is forced): the BO of this library serves them as the user's cars, so their reload is asked
     * and UserDataReloadSuccessEvent / UserDataReloadErrorEvent follow its answer. While the data
     * are fresh, success is posted at once. The date of the terms' acceptance is not sent: this
     * BO's calls take none.
     */
    public void reloadData(String userEmail, Date dateCGUValidation) throws NoConnectivityException {
        if (userCarDelegate != null && reloadFromBO(getDateLastUpdate(context, REQUEST_RELOAD_DATA), timelimitReloadData)) {
            reloadingData = true;
            try {
                userCarDelegate.reloadUserCars(true, userEmail);
            } catch (NoConnectivityException e) {
                reloadingData = false;
                throw e;
            }
        } else {
            eventBus.post(new UserDataReloadSuccessEvent());
        }
    }

    public void onEvent(UserCarsReloadSuccessEvent event) {
        if (reloadingData) {
            reloadingData = false;
            setDateLastUpdate(context, REQUEST_RELOAD_DATA);
            eventBus.post(new UserDataReloadSuccessEvent());
        }
    }

    public void onEvent(UserCarsReloadErrorEvent event) {
        if (reloadingData) {
            reloadingData = false;
            eventBus.post(new UserDataReloadErrorEvent(event.getErrorCode()));
        }
    }

    @Override
    public void setForceReload(boolean reload) {
        // Cleared again by the first reloadFromBO call, not by the caller.
        forceReload = reload;
    }

    /*********************************
     * BO Events
     *********************************/

    /**
     * @param event
     */
    public void onEvent(BOTokenInvalidEvent event) {
        // Translates the BO-layer token event into this module's own event.
        onTokenExpired();
    }

    private void onTokenExpired() {
        UserTokenInvalidEvent userTokenInvalidEvent = new UserTokenInvalidEvent();
        // Posted on the default bus, the same bus this instance is registered on.
        EventBus.getDefault().post(userTokenInvalidEvent);
    }

    /**
     * Reload is allowed when forced (once), when there was no previous update,
     * or when the last update (in seconds) is older than the time limit.
     */
    private boolean reloadFromBO(long dateLastUpdate, long timeLimit) {
        // Consumes forceReload even if the caller's request then fails.
        boolean isReloadFromBOAllowed;
        if (forceReload) {
            forceReload = false;
            isReloadFromBOAllowed = true;
        } else {
            // Strictly later than last + limit: with last = 1000 and limit = 3600, a reload is
            // allowed from second 4601. A negative date never allows a reload.
            isReloadFromBOAllowed = dateLastUpdate == 0 || (dateLastUpdate > 0 && (System.currentTimeMillis() / 1000 > dateLastUpdate + timeLimit));
        }
        return isReloadFromBOAllowed;
    }

    /*********************************
     * Members of com.peldeto.profile.service.UserProfileService, on the DAOs and delegates of
     * this library
     *********************************/

    public void login(String userEmail, String userPassword, String accessToken) throws NoConnectivityException {
        if (userAuthenticationDelegate != null) {
            userAuthenticationDelegate.login(userEmail, userPassword, accessToken);
        }
    }

    public boolean logout(String userEmail) {
        return userAuthenticationDelegate != null ? userAuthenticationDelegate.logout(userEmail) : userDAO.logout(userEmail);
    }

    public String getToken() {
        return userAuthenticationDelegate != null ? userAuthenticationDelegate.getToken() : null;
    }

    public void createUser(UserBO userBO, String password, String emailInfo, String captchaID, String captchaValue)
            throws NoConnectivityException {
        if (userAuthenticationDelegate != null) {
            userAuthenticationDelegate.createUser(userBO, password, emailInfo, captchaID, captchaValue);
        }
    }

    public void getCaptcha() throws NoConnectivityException {
        if (userAuthenticationDelegate != null) {
            userAuthenticationDelegate.getCaptcha();
        }
    }

    public void forgotPassword(String userEmail, String captchaID, String captchaValue) throws NoConnectivityException {
        if (userAuthenticationDelegate != null) {
            userAuthenticationDelegate.forgotPassword(userEmail, captchaID, captchaValue);
        }
    }

    public void sendActivationMailRequest(String captchaID, String captchaValue, String userEmail)
            throws NoConnectivityException {
        if (userAuthenticationDelegate != null) {
            userAuthenticationDelegate.sendActivationMailRequest(captchaID, captchaValue, userEmail);
        }
    }

    public void authorize(String code) throws NoConnectivityException {
        if (userAuthenticationDelegate != null) {
            userAuthenticationDelegate.authorize(code);
        }
    }

    /**
     * @return the email of the logged user, or null when nobody is logged in
     */
    public String getConnectedUser() {
        return userDAO.getLoggedUser();
    }

    public UserMergeBO getUserData(String userEmail) {
        return userDAO.getUserData(userEmail);
    }

    /**
     * Whether the service code is among the connected user's active services; false when nobody
     * is logged in.
     */
    public boolean isServiceActive(String service) {
        String userEmail = getConnectedUser();
        UserMergeBO user = userEmail == null ? null : getUserData(userEmail);
        return user != null && user.getActiveServicesList().contains(service);
    }

    public UserCarMergeBO getUserCar(String userEmail, String vin) {
        return carDAO.getUserCar(userEmail, vin);
    }

    public UserCarMergeBO getSelectedCar(String userEmail) {
        return carDAO.getSelectedCar(userEmail);
    }

    public void setSelectedCar(String userEmail, String vin) {
        carDAO.setSelectedCar(userEmail, vin);
    }

    public List<UserCarMergeBO> listUserCars(String userEmail) {
        return carDAO.listUserCars(userEmail);
    }

    /**
     * Adds a vehicle to the user's account; the result comes as UserCarAddedSuccessEvent or
     * UserCarAddedErrorEvent.
     */
    public void addUserCar(UserCarMergeBO userCarBO, Date dateMileage) throws NoConnectivityException {
        if (userCarDelegate != null) {
            userCarDelegate.addUserCar(userCarBO, dateMileage);
        }
    }

    public UserCarMergeBO updateUserCar(UserCarMergeBO userCarBO) {
        carDAO.updateUserCar(userCarBO);
        return userCarBO;
    }

    /**
     * @return the stored order, or null when orderId is null
     */
    public OrderBO getOrder(String userEmail, String orderId, String orderType) {
        if (orderId == null) {
            return null;
        }
        OrderDAO orderDAO = KoinJavaComponent.get(OrderDAO.class);
        return orderDAO.getByType(userEmail, orderId, orderType);
    }

    public void initUserTripCategories(String userEmail, List<TripCategory> categories) {
        tripCategoryDAO.insertTripCategory(categories);
    }

    /**
     * @param nonEmptyOnly true for the categories that have a short label only
     */
    public List<TripCategory> listUserTripCategories(String userEmail, boolean nonEmptyOnly) {
        return tripCategoryDAO.getTripCategoryList(userEmail, nonEmptyOnly);
    }

    public void updateUserTripCategory(TripCategory tripCategory) {
        tripCategoryDAO.updateTripCategory(tripCategory);
    }
}
