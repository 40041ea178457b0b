/*
 * Main application class: it builds the app's services at process start and reacts to bus events
 * for the rest of the process's life. onCreate runs a fixed sequence: first BOUserService, then
 * logging, then the Koin container and the fields it fills, then notification and error handling,
 * Crashlytics, Loggly and event-bus registration, and finally culture loading. A saved or default
 * culture goes through onCultureSaved. That method configures the auth manager asynchronously and,
 * only when that succeeds, sets up BOUserService again, loads base modules, registers API-call
 * logging and starts periodic refresh. Most public methods and event handlers read fields filled
 * by these steps, so they assume onCreate has finished and, for userProfileService, that the auth
 * callback has succeeded.
 */
package com.peldeto.mym;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.webkit.CookieManager;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.base.authentication.domain.usecases.GetCatTokenUseCase;
import com.base.data.datasources.ApiLogCallDataSource;
import com.base.data.datasources.PimsFacadeDataSource;
import com.base.data.repositories.impl.ApiLogCallRepositoryImpl;
import com.base.data.repositories.impl.PIMSTripNDriveRepositoryImpl;
import com.base.domain.entities.UserCarMYM;
import com.base.domain.entities.UserMyM;
import com.base.domain.repository.ApiLogCallRepository;
import com.base.domain.repository.CarProtocolRepository;
import com.base.domain.repository.CarRepository;
import com.base.domain.repository.PimsRepository;
import com.base.domain.repository.SalesforceManagerRepository;
import com.base.domain.repository.UserRepository;
import com.base.domain.usecases.CreateDefaultNotificationChannelUseCase;
import com.base.domain.usecases.GetCurrentBrandUseCase;
import com.base.domain.usecases.HandleErrorUseCase;
import com.base.domain.usecases.NewTripObserverUseCase;
import com.base.domain.usecases.UserProfileUseCase;
import com.base.features.DynamicFeatures;
import com.base.features.FeatureProvider;
import com.base.framework.datasources.impl.ApiLogCallDataSourceImpl;
import com.base.framework.datasources.impl.pims.CachedPIMS;
import com.base.framework.datasources.impl.pims.PIMSErrorLog;
import com.base.framework.datasources.impl.pims.PIMSTripNDriveDataSourceImpl;
import com.base.framework.datasources.impl.pims.PIMSWithLogs;
import com.base.framework.datasources.impl.pims.PimsO2XDataSourceImpl;
import com.base.framework.di.BTATripsModulesKt;
import com.base.framework.di.LoadBaseModulesKt;
import com.base.utils.AppUtils;
import com.base.utils.CallBackListener;
import com.base.utils.CertificateUtilsKt;
import com.base.utils.DynamicModuleInitialization;
import com.base.utils.Failure;
import com.base.utils.LorroviaHelper;
import com.base.view.viewmodel.RefreshDataViewModel;
import com.base.view.viewmodel.LorroviaViewModel;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.obreno.mmx.authent.enums.AuthentEnv;
import com.inrista.loggliest.Loggly;
import com.peldeto.bouser.mym.bo.MaintenanceBO;
import com.peldeto.bouser.mym.bo.MaintenanceStepBO;
import com.peldeto.bouser.mym.event.BOGetBrandNewsCountSuccessEvent;
import com.peldeto.bouser.mym.event.BOGetVehicleMaintenanceInfoErrorEvent;
import com.peldeto.bouser.mym.event.BOGetVehicleMaintenanceInfoSuccessEvent;
import com.peldeto.bouser.mym.event.BOReloadUserDealerSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.bouser.mym.impl.service.TokenProvider;
import com.peldeto.bouser.mym.rest.logsincident.CustomerServiceAPI;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.dealers.interfaces.event.DealerApiIncompatible;
import com.peldeto.logger.LogComponentName;
import com.peldeto.logger.MyMLogger;
import com.peldeto.logger.timber.TimberLoggerImpl;
import com.peldeto.logger.timber.TimberSettings;
import timber.log.Timber;
import com.peldeto.logger.timber.format.DefaultFormat;
import com.peldeto.logger.timber.tree.MyMTree;
import com.peldeto.logger.timber.tree.file.FileRollingTree;
import com.peldeto.logger.timber.tree.file.FileRollingTreeSettings;
import com.peldeto.logger.timber.tree.lib.TreeComponent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.BOApiIncompatible;
import com.peldeto.mmx.car.protocol.icarprotocol.service.CarProtocolInterfaceService;
import com.peldeto.mmx.car.protocol.strategy.bo.EnumProtocol;
import com.peldeto.carprotocol.smartapps.service.CarProtocolService;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mmx.ihubapp.bo.EnumCarMaker;
import com.peldeto.mmx.user.iuser.event.UINFatalError;
import com.peldeto.mmx.user.iuser.event.UINNotFound;
import com.peldeto.mmx.userprofile.implementation.dao.DealerPreferredDAO;
import com.peldeto.mmx.userprofile.implementation.event.UserTokenInvalidEvent;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.utility.logger.logfileformatter.LogFileFormatterInterface;
import com.peldeto.mmx.utility.logger.messageformatter.MessageFormatterInterface;
import com.peldeto.mmx.utility.logger.util.LogConfig;
import com.peldeto.mmx.utility.logger.util.LogLevel;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mmx.utility.logger.util.TemporalityEnum;
import com.peldeto.mym.gamification.DummyGamificationService;
import com.peldeto.mym.gamification.GamificationService;
import com.peldeto.mym.mycitroen.gamification.AppSmilesGamificationService;
import com.peldeto.mym.navigation.DynamicModule;
import com.peldeto.mym.navigation.DynamicModuleInitializationHelperKt;
import com.base.utils.ConnectivityUtils;
import com.peldeto.mym.utilities.LocalNotificationHelper;
import com.peldeto.mym.utilities.MymPushNotificationHandler;
import com.peldeto.mym.utilities.MymGTMHelper;
import com.peldeto.mym.utilities.NotificationSetting;
import com.peldeto.mym.utilities.NotificationSettingManager;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.utilities.UIUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import kotlin.Lazy;
import kotlin.Unit;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import org.koin.java.KoinJavaComponent;

/**
 * Registered on the default EventBus in onCreate. Its onEvent methods run on the posting thread
 * and its onEventMainThread methods run on the main thread.
 */
public class MyMarqueApplication extends MultiDexApplication {

    /**
     * Keys for the tracker cache in getTracker. Each key gets its own Tracker, but all of them are
     * built from the same gtm_uaid property id.
     */
    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER
    }
    /**
     * Crashlytics custom key under which onCreate records the build version string.
     */
    private static final String KEY_APP_BUILD_VERSION = "APP_BUILD_VERSION";

    /**
     * Passed to Loggly as maxSizeOnDisk, which caps the buffer of logs waiting for upload.
     */
    public static final int LOGGLY_MAX_BUFFER_SIZE_IN_BYTES = 500000;
    /**
     * Passed to Loggly's uploadIntervalLogCount setter, not to its seconds setter; the seconds
     * interval comes from the push-interval resources in onCreate.
     */
    public static final int LOGGLY_INTERVAL_UPLOAD_IN_SECONDS = 1000;
    /**
     * Resolved on the first getValue call, which needs startKoin to have run; every use of this
     * field comes after initKoin.
     */
    private final Lazy<AppUtils> appUtils = KoinJavaComponent.inject(AppUtils.class);
    /**
     * Cache of trackers by name, filled lazily and guarded by the synchronized getTracker.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();
    private CookieManager cookieManager;
    /**
     * Null until initKoin resolves it; onCultureSaved dereferences it, so it must not run before
     * initKoin.
     */
    private GetCurrentBrandUseCase brandUseCase;
    /**
     * Assigned in initCulture; onCultureSaved and initModules read it, and they are only reached
     * through initCulture.
     */
    private CultureConfigurationService cultureService;
    /**
     * Assigned only in the success callback of configureAuthentManager. The universe-notification
     * preference methods dereference it, so they assume that callback has already run.
     */
    private UserProfileService userProfileService;
    private PimsRepository pimsRepository;
    private CarRepository carRepository;
    private UserRepository userRepository;
    private ApiLogCallRepository apiLogCallRepository;
    private CarProtocolRepository carProtocolRepository;
    private NewTripObserverUseCase newTripObserverUseCase;
    private LorroviaViewModel lorroviaViewModel;
    private RefreshDataViewModel refreshDataViewModel;
    private HandleErrorUseCase handleErrorUseCase;
    private CreateDefaultNotificationChannelUseCase createDefaultNotificationChannelUseCase;
    /**
     * Assigned late in onCreate, so getCrashlytics returns null to anything that calls it earlier
     * in startup.
     */
    FirebaseCrashlytics crashlytics;
    /**
     * Held as fields and handed to LogConfig in initLog, which is what the legacy Logger uses to
     * format console and file lines.
     */
    MessageFormatterInterface mMessageFormater;
    LogFileFormatterInterface mfileFormater;
    private CustomerServiceAPI customerServiceAPI;
    /**
     * Resolved from Koin and used by each BOUserService initialization after the first; the first
     * one in onCreate builds its SSL factory and trust manager from the PFX file instead.
     */
    private SSLSocketFactory sslSocketFactory;
    private X509TrustManager x509TrustManager;
    private GetCatTokenUseCase getCatTokenUseCase;
    private UserProfileUseCase userProfileUseCase;

    /**
     * File cap for the FileRollingTree; the legacy LogConfig cache count is set separately, with
     * its own literal, in initLog.
     */
    private static final int MAX_LOGS_FILES = 15;
    /**
     * Synchronized so that two threads asking for a missing key at the same time cannot each
     * create and store a tracker; the first caller creates it and later callers get the cached
     * one.
     */
    synchronized public Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t = analytics.newTracker(getString(R.string.gtm_uaid));
            mTrackers.put(trackerId, t);
        }
        return mTrackers.get(trackerId);
    }

    public FirebaseCrashlytics getCrashlytics() {
        return crashlytics;
    }

    /**
     * The gamification service of a screen: the AppSmiles one when the culture enables
     * gamification, otherwise the service that does nothing.
     */
    public GamificationService getGamificationService(android.app.Activity activity) {
        // Returns a new service object on each call, built for the given activity, instead of
        // sharing one.
        if (Parameters.getInstance(this).isGamificationEnabled()) {
            return new AppSmilesGamificationService(activity);
        }
        return new DummyGamificationService();
    }

    /**
     * Registers the connected user for push notifications, when the culture enables them.
     */
    public void initPushNotifcation() {
        // Returns without doing anything when the culture disables pushes or no user email is
        // stored, for example before the first login.
        if (!Parameters.getInstance(this).isPushNotifEnabled()) return;
        String userEmail = userRepository.getUserEmail();
        if (userEmail == null || userEmail.isEmpty()) return;
        SalesforceManagerRepository salesforceManagerRepository = KoinJavaComponent.get(SalesforceManagerRepository.class);
        // The second argument tells the push registration whether the user has the
        // OTHER_NOTIFICATION setting switched on.
        salesforceManagerRepository.initSalesForce(userEmail,
                NotificationSettingManager.getInstance(this).notificationIsEnable(NotificationSetting.OTHER_NOTIFICATION));
    }

    /**
     * True when the car protocol is connected to the car with this VIN.
     */
    public boolean isCarProtocolConnected(String vin) {
        // Returns false instead of failing when the repository is not yet resolved or no VIN is
        // given.
        if (carProtocolRepository == null || vin == null) return false;
        // Both conditions must hold: a null observable value counts as disconnected, and the VIN
        // must match exactly, with case mattering.
        return Boolean.TRUE.equals(carProtocolRepository.getIsCarProtocolConnectedObservable().getValue())
                && vin.equals(carProtocolRepository.getConnectedVin());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            // Installs split-install support so that code and resources of dynamic feature modules
            // can be used; a failure is logged at debug level and startup continues.
            SplitCompat.install(MyMarqueApplication.this);
        } catch (Exception e) {
            Timber.d("ERROR >>> " + e.getMessage());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Koin has not been started yet, so the app version comes from an AppUtils built directly
        // and the SSL material from the bundled PFX. Site, culture and car maker are null until a
        // culture is known. The token provider reads getCatTokenUseCase only when invoked, so
        // token requests depend on initKoin having filled that field.
        BOUserService.getInstance(this).initialize(null, null,
                getMiddlewareHost(), getResources().getInteger(R.integer.HOST_MYMARQUE_READ_TIMEOUT), null,
                new AppUtils(this).getAppVersion(), CertificateUtilsKt.getSSLFactoryFromPFX(this, getString(R.string.certificate_file_name)),
                CertificateUtilsKt.getTrustManagerFromPFX(this, getString(R.string.certificate_file_name)), this.getOkHttpAuthenticator(BOUserService.class), getBoUserTokenProvider());

        // Runs before the other init steps so that the MyMLogger calls they make already reach the
        // configured trees.
        initLog();

        // Must run before the Lorrovia, notification channel, error handler and Crashlytics user
        // steps below, which dereference fields that initKoin fills.
        initKoin();

        initializeLorroviaSdk();

        // Ties AppLifecycleListener to the lifecycle of the whole process rather than to a single
        // activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleListener());

        // Both use cases come from initKoin, which is why this step must follow it.
        createDefaultNotificationChannelUseCase.invoke();

        handleErrorUseCase.invoke();
        // Delete possibly corrupted Google Maps cache files once
        try {
            // A private preferences file whose "fixed" flag makes the cleanup run only once per
            // install.
            SharedPreferences prefs = getSharedPreferences("google_bug_154855417", Context.MODE_PRIVATE);
            if (!prefs.contains("fixed")) {
                File corruptedZoomTables = new File(getFilesDir(), "ZoomTables.data");
                File corruptedSavedClientParams = new File(getFilesDir(), "SavedClientParameters.data.cs");
                File corruptedServerControlledParams1 = new File(getFilesDir(), "DATA_ServerControlledParametersManager.data." + getBaseContext().getPackageName());
                File corruptedServerControlledParams2 = new File(getFilesDir(), "DATA_ServerControlledParametersManager.data.v1." + getBaseContext().getPackageName());
                // The results of delete are ignored, because the files may not exist; the flag is
                // still set afterwards, so the cleanup is not tried again.
                corruptedZoomTables.delete();
                corruptedSavedClientParams.delete();
                corruptedServerControlledParams1.delete();
                corruptedServerControlledParams2.delete();
                prefs.edit().putBoolean("fixed", true).apply();
            }
        } catch (Exception e) {
            // Any exception is only logged, so a failed cleanup never stops startup; the flag
            // stays unset and the cleanup runs again at the next start.
            MyMLogger.INSTANCE.e(e, "The google maps bug may not be fixed!");
        }

        crashlytics = FirebaseCrashlytics.getInstance();
        // The value is a fixed literal, not read from the package, so it must be changed by hand
        // together with the version logged in initLog.
        crashlytics.setCustomKey(KEY_APP_BUILD_VERSION, "1.36.0");
        // userRepository comes from initKoin. The Crashlytics user id is set only for a stored,
        // non-empty account id, wrapped in the literal prefix and parentheses built below.
        UserMyM user = userRepository.getUserData();
        if (user != null && user.getAccountId() != null && !user.getAccountId().isEmpty()) {
            String encryptedAccountId = "encrypted(" + user.getAccountId()+")";
            crashlytics.setUserId(encryptedAccountId);
        }
        // Init Loggly
        if (getResources().getBoolean(R.bool.LOGGLY_ACTIVATED)) {
            // The 3G push interval is the default. Wi-Fi is checked once, at startup, and when
            // connected the Wi-Fi interval replaces it; it is not updated when the network changes
            // later.
            int loggly3g = getResources().getInteger(R.integer.LOGGLY_3G_PUSH);
            int logglyWifi = loggly3g;
            if (ConnectivityUtils.isWifiConnected(this)) {
                logglyWifi = getResources().getInteger(R.integer.LOGGLY_WIFI_PUSH);
            }
            // Loggly is configured only when the LOGGLY_ACTIVATED resource is true, and every log
            // carries default device information plus the sticky ostype value set below.
            Loggly.with(this, getResources().getString(R.string.LOGGLY_TOKEN))
                    .appendDefaultInfo(true)
                    .uploadIntervalLogCount(LOGGLY_INTERVAL_UPLOAD_IN_SECONDS)
                    .uploadIntervalSecs(logglyWifi)
                    .maxSizeOnDisk(LOGGLY_MAX_BUFFER_SIZE_IN_BYTES)
                    .init();

            Loggly.setStickyInfo("ostype", "android");
        }

        // Registration makes the onEvent and onEventMainThread methods below receive posted events
        // from this point on; events posted before this line are not delivered here.
        EventBus.getDefault().register(this); // We register subscriber
        // The push messages' events reach the notification handler, which subscribes when created.
        MymPushNotificationHandler.getInstance(this);

        // Runs after the event-bus registration, so events raised while the culture is being set
        // up can reach the handlers below.
        initCulture();
        // Accept cookies
        if (UIUtils.hasLollipop()) {
            try {
                cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
            } catch (Exception e) {
                MyMLogger.INSTANCE.e(e, "Cannot init CookieManager");
            }
        }
        this.initGlobalBroadcastReceivers();

    }

    private void initializeLorroviaSdk() {
        // Needs lorroviaViewModel from initKoin, which is why onCreate calls this only after
        // initKoin.
        LorroviaHelper.initialize(this, lorroviaViewModel.getLorroviaAppId());
    }

    private void initKoin() {
        // The container is started before any module is loaded and before any
        // KoinJavaComponent.get call; a get before startKoin would have no container to resolve
        // from.
        LoadBaseModulesKt.startKoin(this);
        LoadBaseModulesKt.loadInitialFrameworkModule();
        LoadBaseModulesKt.loadLocationModule();
        LoadBaseModulesKt.loadRefreshModules();
        BTATripsModulesKt.loadBTAModules();

        // These lookups need the modules loaded just above; each field stays null if this method
        // never runs.
        this.pimsRepository = KoinJavaComponent.get(PimsRepository.class);
        this.carRepository = KoinJavaComponent.get(CarRepository.class);
        this.userRepository = KoinJavaComponent.get(UserRepository.class);
        this.apiLogCallRepository = KoinJavaComponent.get(ApiLogCallRepository.class);
        this.brandUseCase = KoinJavaComponent.get(GetCurrentBrandUseCase.class);
        this.carProtocolRepository = KoinJavaComponent.get(CarProtocolRepository.class);
        this.newTripObserverUseCase = KoinJavaComponent.get(NewTripObserverUseCase.class);
        this.lorroviaViewModel = KoinJavaComponent.get(LorroviaViewModel.class);
        this.refreshDataViewModel = KoinJavaComponent.get(RefreshDataViewModel.class);
        this.handleErrorUseCase = KoinJavaComponent.get(HandleErrorUseCase.class);
        this.createDefaultNotificationChannelUseCase = KoinJavaComponent.get(CreateDefaultNotificationChannelUseCase.class);
        this.customerServiceAPI = KoinJavaComponent.get(CustomerServiceAPI.class);
        this.sslSocketFactory = KoinJavaComponent.get(SSLSocketFactory.class);
        this.x509TrustManager =  KoinJavaComponent.get(X509TrustManager.class);
        this.getCatTokenUseCase =  KoinJavaComponent.get(GetCatTokenUseCase.class);
        this.userProfileUseCase = KoinJavaComponent.get(UserProfileUseCase.class);

        // The car protocol strategy is built once with the protocol services the app holds
        // (SmartApps v1), before any screen reads trips or alerts through it.
        HashMap<EnumProtocol, CarProtocolInterfaceService> carProtocols = new HashMap<>();
        // Only one protocol is registered, so the strategy can only pick the SmartApps v1 service.
        carProtocols.put(EnumProtocol.SMARTAPPS_V1, new CarProtocolService(this));
        PimsFacadeDataSource pimsFacadeDataSource = KoinJavaComponent.get(PimsFacadeDataSource.class);
        pimsFacadeDataSource.initCarProtocolStrategy(carProtocols);

        // Runs last so that the dealer module's Koin definitions are added to a container that is
        // already running.
        initializeDynamicModules();
    }

    private void registerApiCallCallbacks() {
        // Both callbacks send every logged API call to the same repository. This runs from
        // initModules, after BOUserService has been initialized with the culture.
        BOUserService.getInstance(this).setApiCallLogCallBack((apiCall) -> {
            apiLogCallRepository.saveApiLogCall(apiCall);
        });

        customerServiceAPI.setApiCallLogCallBack((apiCall) -> {
            apiLogCallRepository.saveApiLogCall(apiCall);
        });
    }

    private void initLog() {

        mMessageFormater = new MessageFormatterInterface() {

            @Override
            public String formatMessage(Class<?> cClass, String title, String sTag, String sMessage) {
                String sFormattedMessage, sDateTime;
                // A new formatter on each call, since SimpleDateFormat is not thread-safe.
                // Example: title "T", class Foo, tag "tag", message "msg" gives "2000-01-01
                // 10:00:00:000 | T | Foo | tag | msg"; with an empty title the " | T" part is left
                // out.
                sDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault()).format(new Date());

                sFormattedMessage = sDateTime;
                if (!TextUtils.isEmpty(title))
                    sFormattedMessage += " | " + title;
                sFormattedMessage += " | " + cClass.getSimpleName();
                sFormattedMessage += " | " + sTag;
                sFormattedMessage += " | " + sMessage;

                return sFormattedMessage;
            }

            @Override
            public String formatMessageForServer(Class<?> cClass, String title, String sTag, String sMessage) {
                // Messages sent to the server keep only the text, without date, class or tag.
                return sMessage;
            }
        };

        mfileFormater = new LogFileFormatterInterface() {

            @Override
            public String formatMessage(int type, String sTag, String sMessage) {
                // File lines take the message as given; the level argument is ignored.
                return sMessage;
            }
        };

        LogConfig.get().setContext(this);
        LogConfig.setMessageFormatter(mMessageFormater);
        LogConfig.setLogFileFormatter(mfileFormater);
        // Logs at every level, down to VERBOSE, are passed on to the file log.
        Logger.setLogLevel(LogLevel.VERBOSE);
        Logger.get().enableFileLog();
        LogConfig.setLogEnabled(true);
        // Must be set before cleanLogFromPIMSBug, whose threshold reads this value through
        // getFileCacheNbr.
        LogConfig.setFileCacheNbr(15);
        LogConfig.chooseTemporalityForCreatingLogFile(this, TemporalityEnum.CALENDAR_DAY);

        // Starts the cleanup in the background and returns at once; the rest of initLog does not
        // wait for it.
        cleanLogFromPIMSBug();

        // Fully qualified names of the API-call logging and PIMS logging classes, handed to
        // TimberSettings as its filter list.
        List<String> filters = new ArrayList<>();
        filters.add(ApiLogCallRepositoryImpl.class.getName());
        filters.add(ApiLogCallRepository.class.getName());
        filters.add(ApiLogCallDataSource.class.getName());
        filters.add(ApiLogCallDataSourceImpl.class.getName());

        filters.add(PIMSWithLogs.class.getName());
        filters.add(PIMSWithLogs.Companion.class.getName());
        filters.add(CachedPIMS.class.getName());
        filters.add(PIMSErrorLog.class.getName());

        // Maps class names or package prefixes to a log component. The specific entries are listed
        // ahead of the broad "com.peldeto" and "com.base" entries.
        List<TreeComponent> components = new ArrayList<>();
        components.add(new TreeComponent(PIMSTripNDriveDataSourceImpl.class.getName(), LogComponentName.TND));
        components.add(new TreeComponent(PIMSTripNDriveRepositoryImpl.class.getName(), LogComponentName.TND));
        components.add(new TreeComponent(PimsO2XDataSourceImpl.class.getName(), LogComponentName.O2X));
        components.add(new TreeComponent("com.peldeto.mym.smartapps", LogComponentName.TND));
        components.add(new TreeComponent("com.peldeto.mym.remote", LogComponentName.REMOTE));
        components.add(new TreeComponent("com.peldeto.mym.dealer", LogComponentName.DEALERS));
        components.add(new TreeComponent("com.peldeto.mym.maintenance", LogComponentName.MNTC));
        components.add(new TreeComponent("com.peldeto.mym.asistance", LogComponentName.RSA));
        components.add(new TreeComponent("com.peldeto.mym.tmts", LogComponentName.TMTS));
        components.add(new TreeComponent("com.peldeto.mym.onlyyou", LogComponentName.OLY));
        components.add(new TreeComponent("com.peldeto", LogComponentName.DEFAULT));
        components.add(new TreeComponent("com.base", LogComponentName.DEFAULT));

        // Combines the filters and the component mapping into the settings that the Timber logger
        // is configured with.
        TimberSettings settings = new TimberSettings(filters, components);

        DefaultFormat defaultFormat = new DefaultFormat();

        // Rolling files go to cache/logs under the brand name, with up to MAX_LOGS_FILES files, a
        // day-month-year date pattern, the txt extension and the MyM_Log prefix.
        FileRollingTreeSettings fileSettings = new FileRollingTreeSettings(new File(getCacheDir().getAbsolutePath(), "logs"),
                getBaseContext().getString(R.string.brand_name), MAX_LOGS_FILES, defaultFormat, "dd-MM-yyyy", "txt", "MyM_Log");

        // Each log line goes to two trees: MyMTree and the rolling file tree, both using the same
        // DefaultFormat.
        TimberLoggerImpl logger = new TimberLoggerImpl()
                .configure(settings)
                .addLogger(new MyMTree(defaultFormat))
                .addLogger(new FileRollingTree(fileSettings));
        // Until this call MyMLogger has no logger configured, so earlier messages do not reach
        // these trees.
        MyMLogger.INSTANCE.configure(logger, com.peldeto.logger.LogLevel.VERBOSE);

        // A start banner with the brand, device, SDK level and app version marks the start of each
        // launch in the logs.
        MyMLogger.INSTANCE.i("--------------------------------------------------------------------------");
        MyMLogger.INSTANCE.i("--------------------------------------------------------------------------");
        MyMLogger.INSTANCE.i("--------------------------------------------------------------------------");
        MyMLogger.INSTANCE.i("--------------------------------------------------------------------------");
        MyMLogger.INSTANCE.i("                              APP START                                   ");
        MyMLogger.INSTANCE.i("                                                                          ");
        MyMLogger.INSTANCE.i("  Brand               : " +  getBaseContext().getString(R.string.brand_name));
        MyMLogger.INSTANCE.i("  Device model        : " +  getDeviceName());
        MyMLogger.INSTANCE.i("  Android version     : " + Build.VERSION.SDK_INT);
        MyMLogger.INSTANCE.i("  App version         : 1.36.0(2182)");
        MyMLogger.INSTANCE.i("                                                                          ");
        MyMLogger.INSTANCE.i("--------------------------------------------------------------------------");
        MyMLogger.INSTANCE.i("--------------------------------------------------------------------------");
        MyMLogger.INSTANCE.i("--------------------------------------------------------------------------");
        MyMLogger.INSTANCE.i("--------------------------------------------------------------------------");

        // The same banner is written again through the legacy Logger, so its file logs also show
        // where each launch starts.
        Logger.get().i(this.getClass(),"MyM","initLog","--------------------------------------------------------------------------");
        Logger.get().i(this.getClass(),"MyM","initLog","--------------------------------------------------------------------------");
        Logger.get().i(this.getClass(),"MyM","initLog","--------------------------------------------------------------------------");
        Logger.get().i(this.getClass(),"MyM","initLog","--------------------------------------------------------------------------");
        Logger.get().i(this.getClass(),"MyM","initLog","                              APP START                                   ");
        Logger.get().i(this.getClass(),"MyM","initLog","                                                                          ");
        Logger.get().i(this.getClass(),"MyM","initLog","  Brand               : " +  getBaseContext().getString(R.string.brand_name));
        Logger.get().i(this.getClass(),"MyM","initLog","  Device model        : " +  getDeviceName());
        Logger.get().i(this.getClass(),"MyM","initLog","  Android version     : " + Build.VERSION.SDK_INT);
        Logger.get().i(this.getClass(),"MyM","initLog","  App version         : 1.36.0(2182)");
        Logger.get().i(this.getClass(),"MyM","initLog","                                                                          ");
        Logger.get().i(this.getClass(),"MyM","initLog","--------------------------------------------------------------------------");
        Logger.get().i(this.getClass(),"MyM","initLog","--------------------------------------------------------------------------");
        Logger.get().i(this.getClass(),"MyM","initLog","--------------------------------------------------------------------------");
        Logger.get().i(this.getClass(),"MyM","initLog","--------------------------------------------------------------------------");
    }

    private void cleanLogFromPIMSBug() {
        // Runs on AsyncTask's shared background executor so that listing and deleting files does
        // not block onCreate.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                // Inside the anonymous Runnable, this.getClass() is the Runnable's class, so these
                // log lines are tagged with it and not with the application.
                Logger.get().v(this.getClass(), " ", "cleanLogFromPIMSBug", "Start Clean logs");

                // Arrays.asList gives a fixed-size list backed by the array; sorting in place is
                // allowed, but adding or removing elements would throw.
                List<File> logs =  Arrays.asList(getLogsFiles());
                Logger.get().v(this.getClass(), " ", "cleanLogFromPIMSBug", "Nb log files=" + logs.size());
                // Example with a cache count of 15: 18 files delete the 3 oldest, leaving 15;
                // exactly 15 files enter this branch but the loop runs zero times; 14 files take
                // the else branch.
                if (logs.size() >= LogConfig.getFileCacheNbr()) {
                    // Oldest files first
                    logs.sort((file1, file2) -> Long.compare(file1.lastModified(), file2.lastModified()));
                    Logger.get().v(this.getClass(), " ", "cleanLogFromPIMSBug", "Start delete files");
                    for (int i = 0; i < logs.size() - LogConfig.getFileCacheNbr(); i++) {
                        logs.get(i).delete();
                    }
                    Logger.get().v(this.getClass(), " ", "cleanLogFromPIMSBug", "Clean logs finish");
                } else
                    Logger.get().v(this.getClass(), " ", "cleanLogFromPIMSBug", "No need to clean log");

            }
        });
    }

    private File[] getLogsFiles() {
        // Only files named logger_…txt in cache/logs are counted; listFiles returns null when the
        // directory is missing, and that becomes an empty array, so the cleanup logs that nothing
        // needs cleaning.
        File[] files = new File(getCacheDir().getAbsolutePath(), "logs").listFiles((dir, name) -> name.startsWith("logger_") && name.endsWith(".txt"));
        if (files == null)
            return new File[0];
        else
            return files;
    }

    /**
     * Avoids repeating the maker name. Example: maker "Maker" and model "maker M1" give "maker
     * M1", because the prefix check ignores case; model "M1" gives "Maker M1".
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    private void initGlobalBroadcastReceivers() {
        IntentFilter filter = new IntentFilter("com.peldeto.SAVE_TOKEN");
        filter.addAction("com.peldeto.SAVE_ACCESS_TOKEN");
        filter.addAction("com.peldeto.NEED_SYNC_TOKEN");
        filter.addAction("com.peldeto.SYNC_TOKEN_FINISHED");
        filter.addAction("com.peldeto.NO_TOKEN_TO_SYNCHRONIZE");
    }

    public void onCultureSaved() {
        // The PIMS brand is a fixed upper-case string when the use case reports that brand, and
        // otherwise the current brand name in upper case.
        String pimsBrand = this.brandUseCase.isCitroen() ? "CITROEN" : this.brandUseCase.getCurrentBrandName().toUpperCase();

        // Asynchronous: the rest of the culture-dependent setup runs only in the success callback,
        // and a failure just logs the error code and label.
        pimsRepository.configureAuthentManager(pimsBrand,
                this.brandUseCase.getCurrentBrandNameMinify(),
                this.userProfileUseCase.getSavedCountry(),
                new CallBackListener<Unit>() {
                    @Override
                    public void invoke(Unit unit) {
                        // configureAuthentManager success
                        MyMLogger.INSTANCE.i("configureAuthentManager is successful");
                        // BOUserService is set up again with the saved culture's site code,
                        // culture code and car maker, replacing the culture-less setup done in
                        // onCreate.
                        String appVersion = appUtils.getValue().getAppVersion();
                        String checkedCultureCode = cultureService.getSavedCulture();
                        int readTimeout = getResources().getInteger(R.integer.HOST_MYMARQUE_READ_TIMEOUT);
                        String host = getMiddlewareHost();
                        BOUserService boUserService = BOUserService.getInstance(MyMarqueApplication.this);
                        boUserService.initialize(cultureService.getSiteCode(), checkedCultureCode, host,
                                readTimeout, getCarMaker(), appVersion, sslSocketFactory, x509TrustManager,
                                getOkHttpAuthenticator(BOUserService.class), getBoUserTokenProvider());
                        // Built on the newly initialized BOUserService; from here on the
                        // universe-notification preference methods have a service to use.
                        userProfileService = UserProfileService.getInstance(MyMarqueApplication.this,boUserService);

                        // Base modules are loaded only after auth is configured; initModules and
                        // the refresh setup follow in that order.
                        LoadBaseModulesKt.loadBaseModules();

                        initModules();

                        // Periodic refresh and trip observation start last, once the services
                        // above are ready.
                        initAutoRefreshData();
                    }

                    @Override
                    public void onError(Failure failure) {
                        MyMLogger.INSTANCE.e("configureAuthentManager error: " + failure.getErrorCode() + " " + failure.getErrorLabel());
                    }
                });
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // These callbacks only log; they release no memory themselves.
        MyMLogger.INSTANCE.d("Device running low on memory");
    }

    @Override
    public void onTerminate() {
        MyMLogger.INSTANCE.i("app is killed ");
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        MyMLogger.INSTANCE.d("app in background or stopped : onTrimMemory Level = " + level);
    }

    private void initAutoRefreshData() {
        MyMLogger.INSTANCE.d("register periodic task");
        // Schedules the periodic data refresh; the trip observer use case is then started right
        // after it.
        this.refreshDataViewModel.initRefreshData();
        //This usecase auto-update TripObserverManager
        newTripObserverUseCase.invoke();
    }

    public void initCulture() {
        // A new culture service each time initCulture is called, replacing any earlier one.
        this.cultureService = new CultureConfigurationService(this);
        String savedCultureCode = this.cultureService.getSavedCulture();
        if (savedCultureCode != null) {
            // A culture saved earlier is loaded from its file and goes straight on to
            // onCultureSaved.
            this.cultureService.loadCultureFile(savedCultureCode);
            onCultureSaved();
        } else {
            // With nothing saved, the default culture file is tried; whether it saved a culture is
            // checked by reading the saved code again.
            this.cultureService.loadDefaultCultureFile();
            if (this.cultureService.getSavedCulture() == null) {
                initWithoutCulture();
                MyMLogger.INSTANCE.i("No matching culture code configured for the application, user will have to select his country and language");
            } else {
                // A default culture was applied, so the flag is set before onCultureSaved; other
                // code reads this flag from the preferences.
                SharedPreferencesHelper.getInstance(this).setCultureSavedUpdateNeeded(true);
                onCultureSaved();
            }
        }
    }

    private void initWithoutCulture() {
        String host = getMiddlewareHost();
        // Culture-less setup with null site, culture and car maker, so BOUserService can still be
        // used until the user picks a country and language.
        BOUserService.getInstance(this).initialize(null, null, host, getResources().getInteger(R.integer.HOST_MYMARQUE_READ_TIMEOUT), null, appUtils.getValue().getAppVersion(), sslSocketFactory, x509TrustManager, this.getOkHttpAuthenticator(BOUserService.class), getBoUserTokenProvider());
    }

    public String getBrandIDHost() {
        return getString(R.string.HOST_BRANDID);
    }

    public String getMiddlewareHost() {
        String host = getString(R.string.HOST_MYMARQUE);
        // The host can be overridden only when the debug menu resource is true. Example: a stored
        // value "PreProd" selects the pre-production host, because the match ignores case; an
        // unknown non-empty value keeps the default.
        if (getResources().getBoolean(R.bool.menu_debug_visible)) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            String env = sharedPreferences.getString("PREF_DEBUG_BYPASS_MIDDLEWARE_ENV", null);
            if (!TextUtils.isEmpty(env)) {
                if ("inte".equalsIgnoreCase(env)) {
                    host = getString(R.string.HOST_MYMARQUE_INTEGRATION);
                } else if ("prod".equalsIgnoreCase(env)) {
                    host = getString(R.string.HOST_MYMARQUE_PROD);
                } else if ("preprod".equalsIgnoreCase(env)) {
                    host = getString(R.string.HOST_MYMARQUE_PREPROD);
                } else if ("re7".equalsIgnoreCase(env)) {
                    host = getString(R.string.HOST_MYMARQUE_RECETTE);
                }
            }
        }
        return host;
    }

    private void initModules() {
        String appVersion = appUtils.getValue().getAppVersion();

        String checkedCultureCode = this.cultureService.getSavedCulture();
        int readTimeout = getResources().getInteger(R.integer.HOST_MYMARQUE_READ_TIMEOUT);
        String host = getMiddlewareHost();

        // Repeats the BOUserService setup from the success callback with the same arguments, then
        // registers API-call logging on it.
        BOUserService.getInstance(this).initialize(cultureService.getSiteCode(), checkedCultureCode, host, readTimeout, getCarMaker(),
                appVersion,
                sslSocketFactory,
                x509TrustManager,
                getOkHttpAuthenticator(BOUserService.class),
                getBoUserTokenProvider());

        registerApiCallCallbacks();

        // Called only to create the tag-manager helper singleton; the result is not kept.
        MymGTMHelper.getInstance(this);

    }

   private EnumCarMaker getCarMaker() {
        // The brand_name resource is compared ignoring case with two brand names; any other value,
        // an unknown one included, falls through to the CITROEN constant.
        if ("PEUGEOT".equalsIgnoreCase(getString(R.string.brand_name))) {
            return EnumCarMaker.PEUGEOT;
        } else if ("DS".equalsIgnoreCase(getString(R.string.brand_name))) {
            return EnumCarMaker.DS;
        }
        return EnumCarMaker.CITROEN;
    }

    public AuthentEnv getAuthentEnv() {
        // Always the production environment, whatever host getMiddlewareHost chose.
        return AuthentEnv.PROD;
    }

    /*****************************
     **********Events************
     ******************************/

    public void onEvent(BOGetVehicleMaintenanceInfoSuccessEvent event) {
        // These checks only log warnings; a disconnected protocol or a VIN mismatch does not stop
        // the mileage update or the notification below.
        if(carProtocolRepository != null) {
            Boolean isOBDII = carProtocolRepository.getIsCarProtocolConnectedObservable().getValue();
            if (isOBDII==null || !isOBDII) {
                MyMLogger.INSTANCE.w("onEvent(BOGetVehicleMaintenanceInfoSuccessEvent) Car protocol connexion failed");
            }
            String selectedVin = carProtocolRepository.getConnectedVin();
            if (!event.getVin().equals(selectedVin)) {
                MyMLogger.INSTANCE.w("onEvent(BOGetVehicleMaintenanceInfoSuccessEvent) - VIN aren't same between VIN event (" + event.getVin() + ") and selectedCar (" + selectedVin + ")");
            }
        }

        UserCarMYM selectedCar = carRepository.getSelectedCar();
        // Mileage is updated only when the maintenance data's VIN matches the selected car,
        // ignoring case, so data for another car leaves the stored mileage unchanged.
        if(selectedCar != null && event.getMaintenanceBO() != null) {
            if(event.getMaintenanceBO().getVin().equalsIgnoreCase(selectedCar.getVin())) {
                carRepository.updateMileage(event.getMaintenanceBO().getMileage());
                MyMLogger.INSTANCE.i("onEvent(BOGetVehicleMaintenanceInfoSuccessEvent) - Update stored mileage with data from BO ");
            }
        }

        // Check if Push Notification is disabled
        if (!Parameters.getInstance(this).isPushNotifEnabled()) {

            MaintenanceBO maintenanceBO = event.getMaintenanceBO();

            MaintenanceStepBO maintenanceStep = null;

            if(maintenanceBO != null && maintenanceBO.getSteps() != null){

                // Reference time: today, with hour and seconds reset
                Calendar startDateMaintenance = Calendar.getInstance();
                // Only the hour and the seconds are reset, so the reference keeps the current
                // minute and millisecond; steps dated earlier today still pass through the isToday
                // check.
                startDateMaintenance.set(Calendar.HOUR_OF_DAY, 0);
                startDateMaintenance.set(Calendar.SECOND, 0);

                // First dated step from today on whose category is not 1
                Iterator<MaintenanceStepBO> maintenanceSteps = maintenanceBO.getSteps().iterator();
                while(maintenanceSteps.hasNext()) {

                    MaintenanceStepBO stepBO = maintenanceSteps.next();

                    // Steps are checked in list order and the first match wins: a step needs a
                    // computed date that is today or later, and a category other than 1. Example:
                    // undated, past, then a category-1 step today, then a step tomorrow, selects
                    // the step for tomorrow.
                    if(stepBO.getDateComputed() != null &&
                            (stepBO.getDateComputed().getTime() >= startDateMaintenance.getTimeInMillis() || DateUtils.isToday(stepBO.getDateComputed().getTime())) &&
                            stepBO.getCategory() != 1 ) {

                        maintenanceStep = stepBO;
                        break;
                    }

                }
            }

            if(maintenanceStep != null) {
                // Notif user
                LocalNotificationHelper.notifyForMaintenance(this, maintenanceBO.getVin(), maintenanceStep);
            }

        }

    }

    public void onEvent(BOGetVehicleMaintenanceInfoErrorEvent event) {
        if(carProtocolRepository != null) {
            // Same warnings as the success handler; an error result changes no stored data.
            Boolean isOBDII = carProtocolRepository.getIsCarProtocolConnectedObservable().getValue();
            if (isOBDII==null || !isOBDII) {
                MyMLogger.INSTANCE.w("onEvent (BOGetVehicleMaintenanceInfoErrorEvent) - Car Protocol connexion failed !");
            }

            String selectedVin = carProtocolRepository.getConnectedVin();
            if (!event.getVin().equals(selectedVin)) {
                MyMLogger.INSTANCE.w("onEvent(BOGetVehicleMaintenanceInfoErrorEvent) - VIN aren't same between VIN event (" + event.getVin() + ") and selectedCar (" + selectedVin + ")");
            }
        }
    }

    public void onEvent(BOApiIncompatible event) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        // commit writes synchronously, so the incompatible app version is stored when the handler
        // returns; the dealer handler below writes the same key.
        prefsEditor.putString("PREF_ERROR_VERSION_INCOMPATIBLE", appUtils.getValue().getAppVersion()).commit();
    }

    public void onEvent(DealerApiIncompatible event) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString("PREF_ERROR_VERSION_INCOMPATIBLE", appUtils.getValue().getAppVersion()).commit();
    }

    public void saveLastTimeStampUniverseNotificationSeen(String email, long timeStamp) {
        // Stored as a string in the user's preferences; the getter below parses it back.
        userProfileService.updateUserPreference(email, "PREF_LAST_TIMESTAMP_UNIVERSE_NOTIFICATION", String.valueOf(timeStamp));
    }

    public long getLastTimeStampUniverseNotificationSeen(String email) {
        // An empty or null email returns 0 without asking the service. A stored value that is not
        // a number makes Long.valueOf throw NumberFormatException.
        if (TextUtils.isEmpty(email))
            return 0;

        String value = userProfileService.getUserPreference(email, "PREF_LAST_TIMESTAMP_UNIVERSE_NOTIFICATION");

        return value != null ? Long.valueOf(value) : 0;
    }

    public void saveLastCountUniverseNotificationSeen(String email, int count) {
        userProfileService.updateUserPreference(email, "PREF_LAST_COUNT_UNIVERSE_NOTIFICATION", String.valueOf(count));
    }

    public int getLastCountUniverseNotificationSeen(String email) {
        if (TextUtils.isEmpty(email))
            return 0;

        String value = userProfileService.getUserPreference(email, "PREF_LAST_COUNT_UNIVERSE_NOTIFICATION");

        // A missing preference returns 0; as with the timestamp, a non-numeric stored value makes
        // Integer.valueOf throw.
        return value != null ? Integer.valueOf(value) : 0;
    }

    public void onEvent(BOGetBrandNewsCountSuccessEvent event) {
        // The long count is cast to int, so values above Integer.MAX_VALUE wrap around.
        saveLastCountUniverseNotificationSeen(userRepository.getUserEmail(), (int) event.getCount());
    }
    public void onEventMainThread(UINFatalError uinFatalError) {
        // Runs on the main thread because of the onEventMainThread name, and only logs the VIN.
        String logMsg = "CEA - UINFatalError for VIN = " + uinFatalError.getVin();
        MyMLogger.INSTANCE.e("UINFatalError: " + logMsg);
    }
    public void onEventMainThread(UINNotFound uinNotFound) {
        String logMsg = "CEA - UINNotFound for VIN = " + uinNotFound.getVin();
        MyMLogger.INSTANCE.e("UINNotFound: " + logMsg);
    }

    public void onEvent(BOReloadUserDealerSuccessEvent event) {
        // Save APV Dealer's
        DealerBO dealerBO = event.getDealerAPV();

        // Both branches first delete the user's stored APV dealers; a non-null dealer is then
        // inserted, so the new APV dealer replaces any previous one.
        DealerPreferredDAO dealerPreferredDAO = KoinJavaComponent.get(DealerPreferredDAO.class);
        if (dealerBO != null) {
            // Remove already existing
            dealerPreferredDAO.deleteUserPreferredDealersByType(event.getUserEmail(), EnumBusiness.APV);
            // Insert new one
            dealerPreferredDAO.addUserPreferredDealer(event.getUserEmail(), dealerBO);
        } else {
            // Remove already existing
            dealerPreferredDAO.deleteUserPreferredDealersByType(event.getUserEmail(), EnumBusiness.APV);
        }
    }

    private void initializeDynamicModules() {
        // A null initializer skips the dealer Koin modules; the REMOTE feature is initialized in
        // either case.
        DynamicModuleInitialization dealerDynamicInitializer = (DynamicModuleInitialization) DynamicModuleInitializationHelperKt.getDynamicModuleInitialization(DynamicModule.DealerDynamicModuleInitialization.INSTANCE);
        if (dealerDynamicInitializer != null) {
            dealerDynamicInitializer.initializeKoinModules();
        }
        FeatureProvider.INSTANCE.initFeature(DynamicFeatures.REMOTE);
    }

    private Authenticator getOkHttpAuthenticator(Class serviceClass) {
        return new Authenticator() {
            @Override
            public Request authenticate(Route route, final Response response) throws IOException {
                // Any authentication challenge posts UserTokenInvalidEvent for the login flow.
                // Returning null tells OkHttp not to retry, so the caller receives the
                // unauthorized response.
                MyMLogger.INSTANCE.i("Token failed : go to login page");
                EventBus.getDefault().post(new UserTokenInvalidEvent());
                return null;
            }
        };
    }

    private TokenProvider getBoUserTokenProvider() {
        // The use case is read each time a token is needed, not when the provider is created, so a
        // provider made before initKoin still works once the field is filled.
        return () -> getCatTokenUseCase.invoke();
    }
}
