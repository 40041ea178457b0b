/*
 * Serves as the single entry point for user-profile operations. Each call is answered from local
 * DAOs, handed to the car, user-info or account delegates, or passed to one of two back-office
 * user services, the second of which is initialized with its own host. Remote reloads are
 * throttled by timestamps in seconds kept in default shared preferences, under keys made of a
 * prefix, a request name and sometimes a VIN, and compared with cache limits read from integer
 * resources. The onEvent handlers only receive events after initialize registers the instance on
 * the default EventBus. They store back-office results locally and repost them as profile events,
 * while local deletions and preference changes go out through LocalBroadcastManager.
 */
package com.peldeto.profile.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.peldeto.bouser.brandid.impl.service.BOUserService;
import com.peldeto.bouser.interfaces.event.BOApiIncompatible;
import com.peldeto.bouser.interfaces.event.BOBackMissionErrorEvent;
import com.peldeto.bouser.interfaces.event.BOBackMissionSuccessEvent;
import com.peldeto.bouser.interfaces.event.BOCheckMissionErrorEvent;
import com.peldeto.bouser.interfaces.event.BOCheckMissionSuccessEvent;
import com.peldeto.bouser.interfaces.event.BOCheckOfferErrorEvent;
import com.peldeto.bouser.interfaces.event.BOCheckOfferSuccessEvent;
import com.peldeto.bouser.interfaces.event.BOCreateOfferErrorEvent;
import com.peldeto.bouser.interfaces.event.BOCreateOfferSuccessEvent;
import com.peldeto.bouser.interfaces.event.BOReloadDataErrorEvent;
import com.peldeto.bouser.interfaces.event.BOReloadDataSuccessEvent;
import com.peldeto.bouser.interfaces.event.BOTokenInvalidEvent;
import com.peldeto.bouser.interfaces.service.BOUserInterface;
import com.peldeto.carprotocol.strategy.event.CarProtocolStrategyApiIncompatibleEvent;
import com.peldeto.carprotocol.strategy.event.CarProtocolStrategyTokenInvalidEvent;
import com.peldeto.dealers.interfaces.bo.DealerBO;
import com.peldeto.dealers.interfaces.bo.EnumBusiness;
import com.peldeto.profile.dao.CarDAO;
import com.peldeto.profile.dao.DealerPreferredDAO;
import com.peldeto.profile.dao.TripCategoryDAO;
import com.peldeto.profile.dao.UserDAO;
import com.peldeto.profile.dao.UserPreferencesDAO;
import com.peldeto.profile.impl.R;
import com.peldeto.profile.interfaces.bo.EnumCarMaker;
import com.peldeto.profile.interfaces.bo.MaintenanceBO;
import com.peldeto.profile.interfaces.bo.MaintenanceStepBO;
import com.peldeto.profile.interfaces.bo.OrderBO;
import com.peldeto.profile.interfaces.bo.SendingCarData;
import com.peldeto.profile.interfaces.bo.TripCategory;
import com.peldeto.profile.interfaces.bo.UserBO;
import com.peldeto.profile.interfaces.bo.UserCarBO;
import com.peldeto.profile.interfaces.bo.UserContractBO;
import com.peldeto.profile.interfaces.event.AbstractErrorEvent;
import com.peldeto.profile.interfaces.event.AbstractEvent;
import com.peldeto.profile.interfaces.event.AuthenticationFailedEvent;
import com.peldeto.profile.interfaces.event.UserApiIncompatible;
import com.peldeto.profile.interfaces.event.UserBackMissionErrorEvent;
import com.peldeto.profile.interfaces.event.UserBackMissionSuccessEvent;
import com.peldeto.profile.interfaces.event.UserCheckMissionErrorEvent;
import com.peldeto.profile.interfaces.event.UserCheckMissionSuccessEvent;
import com.peldeto.profile.interfaces.event.UserCheckOfferError;
import com.peldeto.profile.interfaces.event.UserCheckOfferSuccess;
import com.peldeto.profile.interfaces.event.UserCreateOfferError;
import com.peldeto.profile.interfaces.event.UserCreateOfferSuccess;
import com.peldeto.profile.interfaces.event.UserDataReloadErrorEvent;
import com.peldeto.profile.interfaces.event.UserDataReloadSuccessEvent;
import com.peldeto.profile.interfaces.event.UserDeletedEvent;
import com.peldeto.profile.interfaces.event.UserPreferenceChangedEvent;
import com.peldeto.profile.interfaces.event.UserTokenInvalidEvent;
import com.peldeto.profile.interfaces.exception.NoConnectivityException;
import com.peldeto.profile.interfaces.service.UserProfileServiceInterface;
import com.peldeto.profile.util.Connectivity;
import com.peldeto.profile.util.LibLogger;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.List;
import java.util.Map;

public final class UserProfileService implements UserProfileServiceInterface {

    /**
     * Prefix of every last-update key, giving keys such as PREF_LAST_UPDATE_reloadData or, per
     * car, PREF_LAST_UPDATE_reloadUserContracts_ followed by the VIN.
     */
    private static final String PREF_LAST_UPDATE = "PREF_LAST_UPDATE_";
    /**
     * Divisor that turns System.currentTimeMillis into seconds, so stored timestamps and cache
     * limits are compared in the same unit; 5,432 ms becomes 5 s through integer division.
     */
    private static final long ONE_SECOND_IN_MILLIS = 1000;

    /**
     * Request names appended to PREF_LAST_UPDATE to form each request's timestamp key; changing a
     * value orphans the timestamps already stored under the old key.
     */
    protected static final String REQUEST_RELOAD_DATA = "reloadData";
    protected static final String REQUEST_RELOAD_CARS = "reloadUserCars";
    protected static final String REQUEST_GET_MAINTENANCE = "getUserCarMaintenanceInfo";
    protected static final String REQUEST_CONTRACTS = "reloadUserContracts";
    protected static final String REQUEST_ORDER = "reloadOrder";
    protected static final String REQUEST_CONTRACT_BTA = "reloadUserContractBTA";

    /**
     * Lazily created singleton shared by every caller of getInstance.
     */
    private static UserProfileService sInstance;
    /**
     * Application context, kept so the long-lived singleton does not hold on to an activity.
     */
    private Context context;
    private UserDAO userDAO;
    private CarDAO carDAO;
    private DealerPreferredDAO dealerPreferredDAO;
    private UserPreferencesDAO preferencesDAO;
    private TripCategoryDAO tripCategoryDAO;

    /**
     * Default back-office service used for user data, cars, orders and the valet calls; the same
     * object is shared with all three delegates.
     */
    private BOUserInterface boUserService;
    /**
     * Second back-office service, initialized with hostBrandid and used for token checks and by
     * the account delegate.
     */
    private BOUserInterface boUserBIDService;
    private final UserCarsDelegate userCarDelegate;
    private final UserInfoDelegate userInfoDelegate;
    private final UserBIDDelegate userBIDDelegate;

    /**
     * Cache durations in seconds, added to the stored timestamp in reloadFromBO to decide when a
     * request goes back to the server.
     */
    protected long timelimitReloadUserCars;
    protected long timelimitGetUserCarMaintenanceInfo;
    protected long timelimitReloadData;
    protected long timelimitListUserContracts;
    protected long timeLimitlistUserContractBTA;
    protected long timeLimitReloadOrder;

    /**
     * One-shot flag consumed by the next reloadFromBO call, whichever request makes that call.
     */
    private boolean forceReload;

    /**
     * Gets the single instance of UserProfileService based on the context as parameter. This method ensures that only
     * one instance of UserProfileService will be created at any time.
     * 
     * @param context
     *            the caller's context
     * @return the single instance of UserProfileService
     */
    public static UserProfileService getInstance(Context context) {
        // The context argument only matters on the first call; later calls return the existing
        // instance whatever context is passed.
        if (sInstance == null) {
            // Wires in the default back-office implementation, which is the class the valet
            // methods below test for with instanceof.
            sInstance = new UserProfileService(context,
                com.peldeto.bouser.mym.impl.service.BOUserService.getInstance(context));
        }

        return sInstance;
    }

    /**
     * Records the current time in whole seconds under the request's key; commit writes
     * synchronously and its boolean result is ignored.
     */
    protected static void setDateLastUpdate(Context context, String methodName) {
        // store lastUpdate value into shared preferences
        SharedPreferences prefManager = PreferenceManager.getDefaultSharedPreferences(context);
        prefManager
            .edit()
            .putLong(PREF_LAST_UPDATE + methodName, (System.currentTimeMillis() / ONE_SECOND_IN_MILLIS))
            .commit();
    }

    /**
     * Returns 0 when the key was never written, which reloadFromBO treats as a first request that
     * must go to the server.
     */
    protected static long getDateLastUpdate(Context context, String methodName) {
        // Access to shared preferences
        SharedPreferences prefManager = PreferenceManager.getDefaultSharedPreferences(context);

        // get lastUpdate value from shared preferences
        return prefManager.getLong(PREF_LAST_UPDATE + methodName, 0);
    }

    /**
     * Same as setDateLastUpdate, but the key also carries an underscore and the VIN, so each car
     * keeps its own timestamp per request.
     */
    protected static void setDateLastUpdateForCar(Context context, String methodName, String vin) {
        // store lastUpdate value into shared preferences
        SharedPreferences prefManager = PreferenceManager.getDefaultSharedPreferences(context);
        prefManager
            .edit()
            .putLong(PREF_LAST_UPDATE + methodName + "_" + vin, (System.currentTimeMillis() / ONE_SECOND_IN_MILLIS))
            .commit();
    }

    protected static long getDateLastUpdateForCar(Context context, String methodName, String vin) {
        // Access to shared preferences
        SharedPreferences prefManager = PreferenceManager.getDefaultSharedPreferences(context);

        // get lastUpdate value from shared preferences
        return prefManager.getLong(PREF_LAST_UPDATE + methodName + "_" + vin, 0);
    }

    /**
     * Removes the contracts, BTA and maintenance timestamps of one car so their next lookup
     * returns 0 and forces a server reload; each removal is committed on its own.
     */
    protected static void resetCacheForCar(Context context, String vin) {
        // remove the car's lastUpdate values from shared preferences
        SharedPreferences prefManager = PreferenceManager.getDefaultSharedPreferences(context);
        prefManager.edit().remove(PREF_LAST_UPDATE + REQUEST_CONTRACTS + "_" + vin).commit();
        prefManager.edit().remove(PREF_LAST_UPDATE + REQUEST_CONTRACT_BTA + "_" + vin).commit();
        prefManager.edit().remove(PREF_LAST_UPDATE + REQUEST_GET_MAINTENANCE + "_" + vin).commit();
    }

    /**
     * Constructor.
     * 
     * @param context
     *            the caller's context
     * @param boUserServiceImpl
     *            the BO user service
     */
    private UserProfileService(Context context, BOUserInterface boUserServiceImpl) {
        // Only the singleton keeps the application context; the DAOs and delegates below receive
        // the context exactly as the caller passed it.
        this.context = context.getApplicationContext();
        userDAO = new UserDAO(context);
        carDAO = new CarDAO(context);
        dealerPreferredDAO = new DealerPreferredDAO(context);
        preferencesDAO = new UserPreferencesDAO(context);
        tripCategoryDAO = new TripCategoryDAO(context);
        boUserService = boUserServiceImpl;
        // Built directly with its constructor rather than through a getInstance call, so this
        // instance owns its own account service.
        boUserBIDService = new com.peldeto.bouser.brandid.impl.service.BOUserService(context);
        // The car and info delegates share boUserService, while the account delegate gets both
        // services, matching the two hosts set up in initialize.
        userCarDelegate = new UserCarsDelegate(context, boUserService);
        userInfoDelegate = new UserInfoDelegate(context, boUserService);
        userBIDDelegate = new UserBIDDelegate(context, boUserBIDService, boUserService);

        // Cache limits are read once here; later changes to the resources need a new instance. The
        // reload-data limit reads the same resource as the maintenance limit, so those two values
        // are equal.
        timelimitReloadUserCars = context.getResources().getInteger(R.integer.cache_reload_user_cars);
        timelimitReloadData = context.getResources().getInteger(R.integer.cache_maintenance);
        timelimitGetUserCarMaintenanceInfo = context.getResources().getInteger(R.integer.cache_maintenance);
        timelimitListUserContracts = context.getResources().getInteger(R.integer.cache_contracts);
        timeLimitlistUserContractBTA = context.getResources().getInteger(R.integer.cache_contracts_bta);
        timeLimitReloadOrder = context.getResources().getInteger(R.integer.cache_reload_order);
    }


    /**
     * Construct an UserProfileEvent based on the BO event's parameter
     * 
     * @param userProfileEvent
     *            the UserProfileEvent in which the parameter has to be set
     * @return the build UserProfileEvent
     */

    public static AbstractEvent getUserEventFromBOEvent(AbstractEvent userProfileEvent, AbstractEvent boEvent) {
        // Copies only the warning codes onto the profile event and returns that same object, so a
        // caller can build and post it in one expression.
        userProfileEvent.setWarningCodes(boEvent.getWarningCodes());
        return userProfileEvent;
    }

    /**
     * Construct an UserProfileEvent based on the BO error event's parameters
     * 
     * @param userProfileEvent
     *            the UserProfileEvent in which the parameter has to be set
     * @return the build UserProfileEvent
     */
    public static AbstractEvent getUserErrorEventFromBOErrorEvent(AbstractErrorEvent userProfileEvent,
        AbstractErrorEvent boEvent) {
        // Copies warning codes, the single error code and the error-code list, then returns the
        // same profile event so it can be posted directly.
        userProfileEvent.setWarningCodes(boEvent.getWarningCodes());
        userProfileEvent.setErrorCode(boEvent.getErrorCode());
        userProfileEvent.setErrorCodes(boEvent.getErrorCodes());
        return userProfileEvent;
    }


    /**
     * Both back-office services get the same caller id, culture, timeout, token duration,
     * activation parameter, site URL and brand; only the host differs, host for the default
     * service and hostBrandid for the account service.
     */
    @Override
    public void initialize(String idCaller,
        String culture,
        String host,
        int readTimeout,
        long tokenDuration,
        String activationParameterName,
        String consumerSiteUrl,
        EnumCarMaker brand,
        String hostBrandid) {

        // UserProfile data
        boUserService.initialize(idCaller,
            culture,
            host,
            readTimeout,
            tokenDuration,
            activationParameterName,
            consumerSiteUrl,
            brand);

        // Hands the account delegate's current token to the default service as well, with null as
        // the second token, so both services start with the same credentials.
        boUserService.setTokens(userBIDDelegate.getToken(), null);
        // BrandID data
        boUserBIDService.initialize(idCaller,
            culture,
            hostBrandid,
            readTimeout,
            tokenDuration,
            activationParameterName,
            consumerSiteUrl,
            brand);
        // set Brand ID tokens
        boUserBIDService.setTokens(userBIDDelegate.getToken(), null);

        // The guard keeps repeated initialize calls from registering this instance twice on the
        // bus; the onEvent methods only fire once this has run.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Account creation, captcha, password recovery, activation mail and authorization all go
     * through the account delegate, which may throw NoConnectivityException.
     */
    @Override
    public void createUser(UserBO userBO, String password, String passwordConfirm, String captchaID, String captchaValue)
        throws NoConnectivityException {
        userBIDDelegate.createUser(userBO, password, passwordConfirm, captchaID, captchaValue);
    }

    @Override
    public void getCaptcha() throws NoConnectivityException {
        userBIDDelegate.getCaptcha();
    }

    @Override
    public void forgotPassword(String userEmail, String captchaID, String captchaValue) throws NoConnectivityException {
        userBIDDelegate.forgotPassword(userEmail, captchaID, captchaValue);
    }

    @Override
    public void sendActivationMailRequest(String captchaID, String captchaValue, String userEmail)
        throws NoConnectivityException {
        userBIDDelegate.sendActivationMailRequest(captchaID, captchaValue, userEmail);
    }

    @Override
    public void authorize(String userEmail) throws NoConnectivityException {
        userBIDDelegate.authorize(userEmail);
    }

    @Override
    public void updateUser(UserBO userBO) throws NoConnectivityException {
        // Profile updates go through the info delegate rather than the account delegate.
        userInfoDelegate.updateUser(userBO);
    }

    /**
     * Ignores both arguments and always returns true without contacting any service.
     */
    @Deprecated
    @Override
    public boolean updateUserPassword(String userEmail, String userNewPassword) throws IllegalArgumentException {
        return true;
    }

    @Override
    public boolean deleteUser(UserBO userBO) {
        // The cascade below runs only if the user row was actually deleted; otherwise nothing else
        // is touched and false is returned.
        boolean deleteStatus = userDAO.deleteUser(userBO);
        if (deleteStatus) {
            // Cars are listed before deleteAllUserCars because their VINs are needed to remove
            // each stored car image.
            List<UserCarBO> userCarBOs = carDAO.listUserCars(userBO.getEmail());
            for (UserCarBO userCarBO : userCarBOs) {
                userCarDelegate.deleteCarImage(userCarBO.getVin());
            }
            carDAO.deleteAllUserCars(userBO.getEmail());
            dealerPreferredDAO.deleteAllUserPreferredDealers(userBO.getEmail());
            preferencesDAO.deleteUserPreferences(userBO.getEmail());
            // send the user deleted event
            UserDeletedEvent event = new UserDeletedEvent(userBO.getEmail());
            // Announced through LocalBroadcastManager rather than EventBus, so only receivers
            // registered for this broadcast see the deletion.
            LocalBroadcastManager.getInstance(context).sendBroadcast(event);
        }
        return deleteStatus;
    }

    @Override
    public UserBO getUserData(String userEmail) throws IllegalArgumentException {
        return userInfoDelegate.getUserData(userEmail);
    }

    @Override
    public String getToken() {
        return userBIDDelegate.getToken();
    }

    @Override
    public void login(String userEmail, String userPassword, String demoToken) throws NoConnectivityException {
        userBIDDelegate.login(userEmail, userPassword, demoToken);
    }

    @Override
    public void reloadData(String userEmail, Date dateCGUValidation) throws NoConnectivityException {
        // When the cache has expired, the server is queried and the answer arrives later as a
        // back-office success or error event. When it is still fresh, success is posted at once
        // from local data. reloadFromBO clears forceReload even if the connectivity check then
        // throws.
        if (reloadFromBO(getDateLastUpdate(context, REQUEST_RELOAD_DATA), timelimitReloadData)) {
            if (!Connectivity.isOnline(context)) {
                throw new NoConnectivityException();
            }
            // Passes the screen width along with the email and validation date; the result is
            // handled by the two onEvent methods that follow.
            boUserService.reloadData(userEmail, CarImageHelper.getScreenWidth(context), dateCGUValidation);
        } else {
            // Notify an activity
            EventBus.getDefault().post(new UserDataReloadSuccessEvent());
        }
    }

    /**
     * Event Receiver for success on reloading up-to-date data
     * 
     * @param event
     *            BOReloadDataSuccessEvent
     * @see BOReloadDataSuccessEvent
     */
    public void onEvent(BOReloadDataSuccessEvent event) {

        // Update info of the user
        UserBO userBO = event.getUserBO();
        // Stores the user and marks that email as logged in before refreshing the timestamp, so
        // the cache only counts as fresh after the data is saved.
        userDAO.insertOrUpdateUser(userBO);
        userDAO.login(userBO.getEmail());
        // Update last update of the user data
        setDateLastUpdate(context, REQUEST_RELOAD_DATA);

        // synchronize preferred dealer
        DealerBO userDealerAPV = event.getUserDealerAPV();
        if (userDealerAPV != null) {
            // Any existing APV preferred dealer is deleted before the server's dealer is added,
            // and the null branch only deletes. The local APV entry therefore always mirrors the
            // server, including when the server has none.
            dealerPreferredDAO.deleteUserPreferredDealersByType(event.getUserBO().getEmail(), EnumBusiness.APV);
            dealerPreferredDAO.addUserPreferredDealer(event.getUserBO().getEmail(), userDealerAPV);
        } else {
            dealerPreferredDAO.deleteUserPreferredDealersByType(event.getUserBO().getEmail(), EnumBusiness.APV);
        }

        // synchronize car data
        userCarDelegate.syncUserCars(event.getUserBO().getEmail(), event.getUserCarBOs());

        // Notify an activity
        EventBus.getDefault().post(getUserEventFromBOEvent(new UserDataReloadSuccessEvent(), event));
    }

    /**
     * Event Receiver for error on reloading up-to-date data
     * 
     * @param event
     *            BOReloadDataErrorEvent
     * @see BOReloadDataErrorEvent
     */
    public void onEvent(BOReloadDataErrorEvent event) {
        // Logs the failure, then reports it either as a failed login or as a plain reload error,
        // depending on the account delegate's logging flag.
        LibLogger.get().e(getClass(),
            "onEvent(BOReloadDataErrorEvent event)",
            "Could not retrieve user data for " + event.getUserEmail());
        // Notify an activity
        // if authentication error on Brand ID
        if (userBIDDelegate.isLogging()) {
            // A failed reload during login clears the logging flag and becomes an
            // AuthenticationFailedEvent; it is posted sticky so a subscriber that registers later
            // still receives it.
            userBIDDelegate.setIsLogging(false);
            EventBus.getDefault().postSticky(
                new AuthenticationFailedEvent(event.getErrorCode(), "Could not retrieve user data for "
                    + event.getUserEmail()));
        } else {
            // Outside a login the error is reposted sticky as UserDataReloadErrorEvent, with the
            // warning codes, error code and error-code list copied from the back-office event.
            EventBus.getDefault()
                .postSticky(
                    getUserErrorEventFromBOErrorEvent(new UserDataReloadErrorEvent(event.getErrorCode()), event));
        }
    }

    // **
    // ** Cars
    // **

    /**
     * {@inheritDoc}.
     * 
     */
    @Override
    public void getUserCarMaintenanceInfo(String vin,
        long mileage,
        Date dateInfo,
        int maintenanceDays,
        long maintenanceMileage,
        boolean maintenancePassed) throws NoConnectivityException {
        // The reload decision is made per VIN from the maintenance timestamp and limit; the
        // delegate receives that boolean and decides whether to call the server or use local data.
        userCarDelegate.getUserCarMaintenanceInfo(reloadFromBO(getDateLastUpdateForCar(context,
            REQUEST_GET_MAINTENANCE,
            vin), timelimitGetUserCarMaintenanceInfo), vin, mileage, dateInfo, maintenanceDays, maintenanceMileage,
            maintenancePassed);
    }

    @Override
    public MaintenanceBO getLastUserCarMaintenanceInfo(@NonNull String vin) {
        // Read through the car delegate without any cache or reload check.
        return userCarDelegate.getLastUserCarMaintenanceInfo(vin);
    }

    @Override
    public void updateMaintenancePerformed(String vin,
        MaintenanceStepBO stepBO,
        long carMileage,
        Date performedDate) throws NoConnectivityException {
        userCarDelegate.updateMaintenancePerformed(vin, stepBO, carMileage, performedDate);
    }

    @Override
    public void removeMaintenancePerformed(String vin, MaintenanceStepBO stepBO) throws NoConnectivityException {
        userCarDelegate.removeMaintenancePerformed(vin, stepBO);
    }

    /**
     * {@inheritDoc}.
     * 
     */
    @Override
    public boolean logout(String userEmail) {
        // Logout is handled entirely by the account delegate, which returns its own status.
        return userBIDDelegate.logout(userEmail);
    }

    @Override
    public String getConnectedUser() {
        // Returns the email stored by userDAO.login; onTokenExpired treats an empty value as
        // nobody logged in.
        return userDAO.getLoggedUser();
    }

    /**
     * {@inheritDoc}.
     * 
     */
    @Override
    public void addUserCar(UserCarBO userCarBO, Date dateMileage) throws NoConnectivityException {
        // Adding, updating and deleting cars go through the car delegate, while the plain reads
        // below go straight to carDAO.
        userCarDelegate.addUserCar(userCarBO, dateMileage);
    }

    /**
     * {@inheritDoc}.
     * 
     */
    @Override
    public UserCarBO updateUserCar(UserCarBO userCarBO) {
        return userCarDelegate.updateUserCar(userCarBO);
    }

    @Override
    public void deleteUserCar(UserCarBO userCarBO) throws NoConnectivityException {
        userCarDelegate.deleteUserCar(userCarBO);
    }

    @Override
    public UserCarBO getUserCar(String userEmail, String vin) {
        return carDAO.getUserCar(userEmail, vin);
    }

    @Override
    public UserCarBO getSelectedCar(String userEmail) {
        return carDAO.getSelectedCar(userEmail);
    }

    @Override
    public void setSelectedCar(String userEmail, String vin) {
        carDAO.setSelectedCar(userEmail, vin);
    }

    @Override
    public List<UserCarBO> listUserCars(String userEmail) {
        return carDAO.listUserCars(userEmail);
    }

    @Override
    public List<UserCarBO> listUserCarsByCarMaker(String userEmail, EnumCarMaker carMaker) {
        return carDAO.listUserCarsByCarMaker(userEmail, carMaker);
    }

    /**
     * {@inheritDoc}.
     * 
     */
    @Override
    public Bitmap getCarImage(String lcdv, String urlImage) {
        // Image loading is handled by the car delegate, keyed by the car's lcdv and image URL.
        return userCarDelegate.getCarImage(lcdv, urlImage);
    }

    /**
     * {@inheritDoc}.
     * 
     */
    @Override
    public List<DealerBO> listUserPrefererredDealers(String userEmail, EnumBusiness dealerType) {
        // Preferred-dealer reads and changes go through the info delegate, while APV dealers are
        // also replaced locally on every successful data reload.
        return userInfoDelegate.listUserPrefererredDealers(userEmail, dealerType);
    }

    @Override
    public void addUserPreferredDealer(String userEmail, DealerBO dealerBO) throws NoConnectivityException {
        userInfoDelegate.addUserPreferredDealer(userEmail, dealerBO);
    }

    @Override
    public void removeUserPreferredDealer(String userEmail, DealerBO dealerBO) throws NoConnectivityException {
        userInfoDelegate.removeUserPreferredDealer(userEmail, dealerBO);
    }

    @Override
    public Map<String, String> listUserPreferences(String userEmail) {
        return preferencesDAO.listUserPreferences(userEmail);
    }

    @Override
    public String getUserPreference(String userEmail, String preferenceKey) {
        Pair<String, String> pref = preferencesDAO.getUserPreferenceByKey(userEmail, preferenceKey);
        // The DAO returns a key and value pair; only the value is returned, or null when the key
        // is not stored for that user.
        return pref != null ? pref.second : null;
    }

    @Override
    public boolean updateUserPreference(String userEmail, String preferenceKey, String preferenceValue) {
        // The DAO inserts the key or overwrites its existing value; a change is broadcast only
        // when the write succeeds.
        boolean createOrUpdateStatus =
            preferencesDAO.insertOrUpdateUserPreference(userEmail, preferenceKey, preferenceValue);
        if (createOrUpdateStatus) {
            // Notify the new preference added
            UserPreferenceChangedEvent event =
                new UserPreferenceChangedEvent(userEmail, preferenceKey, preferenceValue);
            LocalBroadcastManager.getInstance(context).sendBroadcast(event);
        }
        return createOrUpdateStatus;
    }

    @Override
    public boolean removeUserPreference(String userEmail, String preferenceKey) {
        // True only when exactly one row was deleted; a missing key gives 0 and so false.
        return preferencesDAO.deleteUserPreferenceByKey(userEmail, preferenceKey) == 1;
    }

    @Override
    public void initUserTripCategories(String userEmail, List<TripCategory> categories) {
        // Inserts each category in list order; an empty list inserts nothing.
        for (TripCategory cat : categories) {
            tripCategoryDAO.insertTripCategory(cat);
        }

    }

    @Override
    public List<TripCategory> listUserTripCategories(String userEmail, boolean nonEmptyOnly) {
        // nonEmptyOnly selects getAllNameByUser instead of the full getAllByUser list.
        return nonEmptyOnly ? tripCategoryDAO.getAllNameByUser(userEmail) : tripCategoryDAO.getAllByUser(userEmail);
    }

    @Override
    public void updateUserTripCategory(TripCategory tripCategory) {
        tripCategoryDAO.updateTripCategory(tripCategory);
    }

    @Override
    public void setCulture(String culture) {
        // Both services get the new culture so later requests to either host use it.
        boUserService.setCulture(culture);
        boUserBIDService.setCulture(culture);
    }

    /**
     * {@inheritDoc}.
     * 
     */
    @Override
    public void sendCarData(String vin, SendingCarData carData) {
        userCarDelegate.sendCarData(vin, carData);
    }

    @Override
    public void getVehicleInfo(String vin, String immat) throws NoConnectivityException {
        userCarDelegate.getVehicleInfo(vin, immat);
    }

    @Override
    public void reloadUserCars(String userEmail) throws NoConnectivityException {
        // reset cache for each cars
        List<UserCarBO> userCars = listUserCars(userEmail);
        // Clears every car's contracts, BTA and maintenance timestamps first, so those requests
        // reload from the server on their next call whatever the outcome of this reload.
        for (UserCarBO userCar : userCars) {
            resetCacheForCar(context, userCar.getVin());
        }
        // The decision reads the reload-data timestamp but compares it with the user-cars limit;
        // the delegate receives the resulting boolean.
        userCarDelegate
            .reloadUserCars(reloadFromBO(getDateLastUpdate(context, REQUEST_RELOAD_DATA), timelimitReloadUserCars),
            userEmail);
    }

    @Override
    public OrderBO getOrder(String userEmail, String orderId, String orderType) {
        // A null orderId returns null without querying the delegate.
        return (orderId == null) ? null : userInfoDelegate.getOrder(userEmail, orderId, orderType);
    }

    @Override
    public void reloadOrder(String userEmail, String orderId) throws NoConnectivityException {
        // The order timestamp is one global key, not one per order, so any order reload refreshes
        // the cache window for every orderId.
        userInfoDelegate.reloadOrder(reloadFromBO(getDateLastUpdate(context, REQUEST_ORDER), timeLimitReloadOrder),
            userEmail, orderId);
    }

    @Override
    public UserContractBO getUserContract(String userEmail, String vin, String type) {
        return userCarDelegate.getUserContract(userEmail, vin, type);
    }

    @Override
    public void reloadUserContracts(String userEmail, String vin) throws NoConnectivityException {
        // Contracts are throttled per VIN through the per-car timestamp key and the contracts
        // limit.
        userCarDelegate.listUserContracts(
            reloadFromBO(getDateLastUpdateForCar(context, REQUEST_CONTRACTS, vin), timelimitListUserContracts), userEmail,
            vin);
    }

    @Override
    public void reloadUserContractBTA(String userEmail, String vin, String codeSecure) throws NoConnectivityException {
        // BTA contracts use their own per-VIN timestamp and limit, and the secure code is passed
        // through to the delegate.
        userCarDelegate.listUserContractBTA(
            reloadFromBO(getDateLastUpdateForCar(context, REQUEST_CONTRACT_BTA, vin), timeLimitlistUserContractBTA),
            userEmail, vin, codeSecure);
    }

    @Override
    public void checkToken() {
        // Only the account service checks the token; the default service is not asked.
        boUserBIDService.checkToken();
    }

    @Override
    public void setForceReload(boolean forceReload) {
        // The flag stays set until the next reloadFromBO call, whichever request makes it, and is
        // then cleared.
        this.forceReload = forceReload;
    }

    /**
     * Token failures from the back-office service and from the car protocol strategy are both
     * handled by onTokenExpired.
     */
    public void onEvent(BOTokenInvalidEvent event) {
        onTokenExpired();
    }

    public void onEvent(CarProtocolStrategyTokenInvalidEvent event) {
        onTokenExpired();
    }

    private void onTokenExpired() {
        String email = getConnectedUser();
        // The invalid-token event is reposted only while a user is logged in; with no stored email
        // it is dropped silently.
        if (!TextUtils.isEmpty(email)) {
            // Notify an activity
            EventBus.getDefault().post(new UserTokenInvalidEvent());
        }
    }

    /**
     * Both kinds of API incompatibility are reposted as the same UserApiIncompatible event.
     */
    public void onEvent(BOApiIncompatible event) {
        // Notify an activity
        EventBus.getDefault().post(new UserApiIncompatible());
    }

    public void onEvent(CarProtocolStrategyApiIncompatibleEvent event) {
        // Notify an activity
        EventBus.getDefault().post(new UserApiIncompatible());
    }

    /**
     * Decides whether a request goes to the server. A forced reload wins; otherwise a timestamp of
     * 0 means first request, and a positive one reloads once the current time is past it plus the
     * limit. With timestamp 1,000 and limit 3,600 the call reloads at 4,601 s but not at 4,600 s,
     * because the comparison is strict. A negative timestamp never reloads.
     */
    private boolean reloadFromBO(long dateLastUpdateInSec, long timeCacheInSec) {
        boolean reload = false;
        if (forceReload) {
            reload = true;
            // Cleared here so only one call is forced per setForceReload(true).
            forceReload = false;
        } else {
            if (dateLastUpdateInSec == 0) {
                // It is the first request, so we parse from BO
                reload = true;
            } else {
                if ((dateLastUpdateInSec > 0)
                    && ((System.currentTimeMillis() / ONE_SECOND_IN_MILLIS) > (dateLastUpdateInSec + timeCacheInSec))) {
                    // we reached the limit, so we parse from BO and not from DAO.
                    reload = true;
                }
            }
        }
        return reload;
    }

    @Override
    public void checkOfferServiceValet(long dropDate, long backDate, String street, String zip_code, String city, String codeVIP, String email) {
        // The valet calls exist only on the default back-office class. With the instance from
        // getInstance this check holds; with any other implementation the call does nothing and no
        // event follows.
        if(boUserService instanceof com.peldeto.bouser.mym.impl.service.BOUserService){
            ((com.peldeto.bouser.mym.impl.service.BOUserService) boUserService).checkOfferServiceValet(dropDate, backDate, street, zip_code, city, codeVIP, email);
        }
    }

    @Override
    public void createMissionServiceValet(long dropDate, long backDate, String street, String zip_code, String city, String codeVIP, String email, String gender, String lastName, String firstName, String mobile, String vin, String model) {
        if(boUserService instanceof com.peldeto.bouser.mym.impl.service.BOUserService){
            ((com.peldeto.bouser.mym.impl.service.BOUserService) boUserService).createMissionServiceValet(dropDate, backDate, street, zip_code, city, codeVIP, email, gender, lastName, firstName, mobile, vin, model);
        }
    }

    @Override
    public void checkMissionServiceValet(String email) {
        if(boUserService instanceof com.peldeto.bouser.mym.impl.service.BOUserService ){
            ((com.peldeto.bouser.mym.impl.service.BOUserService)boUserService).checkMissionServiceValet(email);
        }
    }

    @Override
    public void backMissionServiceValet(String email, long backDate) {
        if(boUserService instanceof com.peldeto.bouser.mym.impl.service.BOUserService){
            ((com.peldeto.bouser.mym.impl.service.BOUserService)boUserService).backMissionServiceValet(email, backDate);
        }
    }

    /**
     * Valet results are reposted one to one, carrying only the mission, offer or URL. Unlike the
     * reload error, they are not sticky and no warning or error codes are copied.
     */
    public void onEvent(BOBackMissionSuccessEvent event){
        EventBus.getDefault().post(new UserBackMissionSuccessEvent());
    }

    public void onEvent(BOBackMissionErrorEvent event){
        EventBus.getDefault().post(new UserBackMissionErrorEvent());
    }

    public void onEvent(BOCheckMissionSuccessEvent event){
        EventBus.getDefault().post(new UserCheckMissionSuccessEvent(event.getMissionBO()));
    }

    public void onEvent(BOCheckMissionErrorEvent event){
        EventBus.getDefault().post(new UserCheckMissionErrorEvent());
    }

    public void onEvent(BOCheckOfferErrorEvent event){
        EventBus.getDefault().post(new UserCheckOfferError());
    }

    public void onEvent(BOCheckOfferSuccessEvent event){
        EventBus.getDefault().post(new UserCheckOfferSuccess(event.getOffer()));
    }

    public void onEvent(BOCreateOfferErrorEvent event){
        EventBus.getDefault().post(new UserCreateOfferError());
    }

    public void onEvent(BOCreateOfferSuccessEvent event){
        EventBus.getDefault().post(new UserCreateOfferSuccess(event.getUrl()));
    }

}
