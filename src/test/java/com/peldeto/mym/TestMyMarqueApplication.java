package com.peldeto.mym;

import android.content.ContentProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.peldeto.bouser.mym.database.BOUserMyMarqueDatabaseManager;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.userprofile.implementation.database.UserProfileDatabaseManager;
import com.peldeto.mym.host.FeatureSplits;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.koin.core.context.GlobalContext;
import org.koin.java.KoinJavaComponent;
import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The host's stand-in for the device around MyMarqueApplication.
 * Robolectric picks it by its name (Test + the manifest's Application,
 * same package) and runs the program's own attachBaseContext and onCreate; this class only does what a
 * device does around them.
 * <ul>
 * <li>attachBaseContext: the holders of afterTest are emptied again (see there); the feature tables are put
 * where Play Core keeps installed splits (the store's part on a device) before the program's own
 * SplitCompat.install runs in super.attachBaseContext.
 * With -Dstart.culture=fr_FR (README's start command only), the culture a previous run saved is
 * written where the program keeps it, before its onCreate reads it.</li>
 * <li>onCreate: the manifest's content providers are installed first, by initOrder, as the platform
 * does between attachBaseContext and onCreate (Robolectric leaves them out): FirebaseInitProvider
 * sets up FirebaseApp, androidx.startup's provider ProcessLifecycleOwner and WorkManager.
 * Retrofit's platform is then fixed as on a device, so its callbacks run on the main thread, and the device is on wifi.</li>
 * <li>afterTest: Robolectric starts a new Application for every test in one JVM, while Koin's global
 * context, EventBus' default bus, the app's own singletons and the coroutine dispatchers' threads are
 * JVM-wide: wait until the dispatchers' work of this test has ended (a process's threads end with it),
 * stop Koin (the next onCreate starts it again) and empty the app's static holders and the default bus
 * (its subscribers and sticky events) ({@link #PROCESS_HOLDERS}), so that each test starts with them as a new process does.</li>
 * <li>beforeTest (the new Application's onCreate has started this test's Koin): the Koin objects that classes keep in
 * static finals ({@link #KOIN_HOLDERS}) cannot be emptied and their initializer does not run again, so those of a
 * class an earlier test initialized are set to this test's Koin's, as a new process would build them.</li>
 * </ul>
 */
public class TestMyMarqueApplication extends MyMarqueApplication implements TestLifecycleApplication {

    /** The device's default handler for uncaught exceptions (here it reports them instead of ending the process). */
    private static final Thread.UncaughtExceptionHandler PLATFORM_HANDLER = (thread, e) -> e.printStackTrace();

    /** How long afterTest waits at most for the coroutine dispatchers' work of the test to end. */
    private static final long DISPATCHER_WORK_MILLIS = 5000;

    /**
     * The app's process-wide holders: each class, then its static fields that a new process starts with
     * empty (singletons built on a Context, their database helpers, Koin objects and screens kept statically).
     * Kotlin objects and companions keep their properties in static fields of the same names; a Koin lazy such an
     * object keeps in a static final gets a new one, which the next test's Koin resolves.
     */
    private static final String[][] PROCESS_HOLDERS = {
            {"com.base.domain.dao.LocationSmartphoneDatabaseManager", "instance", "mDatabaseHelper"},
            {"com.base.utils.LogExporter", "mContext"},
            {"com.evrara.apm.sdk.APMPrivateManager", "instance"},
            {"com.evrara.apmservices.sdk.APMSdk", "instance"},
            {"com.evrara.apmservices.utils.APMContextUtils", "instance"},
            {"com.evrara.apmservices.utils.APMDebug", "instance"},
            {"com.evrara.apmservices.utils.APMLocalizedString", "instance"},
            {"com.evrara.apmservices.utils.APMServicesPermissionUtils", "instance"},
            {"com.evrara.apmservices.utils.APMServicesPreferences", "instance"},
            {"com.evrara.apmservices.utils.external_resources.APMServicesExternalResUtils", "instance"},
            {"com.evrara.apmservices.utils.model.page.APMServicesPageUtils", "instance"},
            {"com.evrara.apmservices.utils.model.page.walkthrough.APMWalkthroughsUtils", "instance"},
            {"com.evrara.apmservices.utils.model.user_properties.APMUserPropertiesUtils", "instance"},
            {"com.evrara.apmservices.utils.trigger.APMServicesGenerosityBufferUtils", "instance"},
            {"com.lantera.amimobilemodule.feature_magicbutton.service.MagicButtonForegroundService", "isRunning"},
            {"com.lantera.amimobilemodule.repository.helper.contacts.Contacts", "context"},
            {"com.lorrovia.sdk.ubform.Lorrovia", "appContext", "appId", "fragmentManager"},
            {"com.obreno.cd2.careasyapps.certificates.CeaCertificateManager", "instance"},
            {"com.obreno.cd2.careasyapps.devices.DeviceManager", "instance"},
            {"com.obreno.cd2.careasyapps.transport.ble.CEABLECommunicationManager", "instance"},
            {"com.obreno.cd2.careasyapps_navigation_component.provider.ContextHelper", "contextHelper"},
            {"com.obreno.mmx.adsdcommunication.managers.ADSDFacade", "sInstance"},
            {"com.obreno.mmx.authent.AuthentManager", "instance"},
            {"com.obreno.mmx.bigdataconnector.BDFacade", "instance", "brand", "vin"},
            {"com.obreno.mmx.foundation.monitoring.logger.FileIO", "root"},
            {"com.obreno.mmx.foundation.monitoring.logger.PIMSLogger", "settings", "logger"},
            {"com.obreno.mmx.foundation.networkManager.ConnectivityManager", "INSTANCE"},
            {"com.obreno.mmx.hutokenmanager.manager.HUTokenFactory", "INSTANCE"},
            {"com.obreno.mmx.internethandler.InternetAvailabilityChecker", "instance"},
            {"com.obreno.mmx.longrangeremote.LongRangeRemote", "INSTANCE"},
            {"com.obreno.mmx.mmxceanavigation.MMXCEANavigationManager", "instance"},
            {"com.obreno.mmx.rczconnector.utils.Methods", "vin"},
            {"com.obreno.pims.authentUI.manager.PimsAuthentUI", "instance"},
            {"com.obreno.pims.core.providers.vehicle.O2CStreamProvider", "manager", "producerScopes", "commands"},
            {"com.peldeto.bouser.mym.database.BOUserMyMarqueDatabaseManager", "mDatabaseHelper", "instance"},
            {"com.peldeto.bouser.mym.impl.service.BOUserService", "sInstance"},
            {"com.peldeto.bouser.mym.maps.GeoCodeMapAPI", "instance"},
            {"com.peldeto.bouser.mym.rest.logsincident.CustomerServiceAPI", "api", "sInstance"},
            {"com.peldeto.bouser.mym.util.LibLogger", "sInstance"},
            {"com.peldeto.carprotocol.bta.database.BTAProtocolDatabaseManager", "mDatabaseHelper", "instance"},
            {"com.peldeto.carprotocol.smartapps.bluetooth.message.encryption.EncryptionManager", "instance"},
            {"com.peldeto.carprotocol.smartapps.bluetooth.message.process.BluetoothServerConnectionManager", "instance"},
            {"com.peldeto.carprotocol.smartapps.bluetooth.message.process.MessageManager", "bluetoothConnectionManager", "protocolInstance"},
            {"com.peldeto.carprotocol.smartapps.bluetooth.message.process.ProcessState", "instance"},
            {"com.peldeto.carprotocol.smartapps.dao.SmartAppsDatabaseHelper", "instance"},
            {"com.peldeto.carprotocol.smartapps.util.LibLogger", "sInstance"},
            {"com.peldeto.carprotocol.strategy.database.CarProtocolStrategyDatabaseManager", "instance"},
            {"com.peldeto.cultureconfigurationlib.service.CultureConfigurationContext", "sInstance"},
            {"com.peldeto.dealers.impl.service.DealersService", "sInstance"},
            {"com.peldeto.location.impl.smartphone.util.LibLogger", "s_sInstance"},
            {"com.peldeto.location.strategy.util.LibLogger", "sInstance"},
            {"com.peldeto.mmx.car.protocol.smartapps.cea.dao.CeaDatabaseHelper", "instance"},
            {"com.peldeto.mmx.car.protocol.smartapps.cea.util.LibLogger", "m_instance"},
            {"com.peldeto.mmx.car.protocol.smartapps.debug.SmartAppsLogger", "instance"},
            {"com.peldeto.mmx.car.protocol.smartapps.util.LibLogger", "sInstance"},
            {"com.peldeto.mmx.car.protocol.strategy.service.CarProtocolStrategyService", "sInstance"},
            {"com.peldeto.mmx.car.protocol.strategy.util.LibLogger", "sInstance"},
            {"com.peldeto.mmx.hubappstandalone.database.HubAppDatabaseManager", "mDatabaseHelper", "instance"},
            {"com.peldeto.mmx.hubappstandalone.util.LibLogger", "sInstance"},
            {"com.peldeto.mmx.location.smartphone.util.LibLogger", "sInstance"},
            {"com.peldeto.mmx.location.strategy.util.LibLogger", "sInstance"},
            {"com.peldeto.mmx.pushnotification.manager.PushNotificationManager", "instance"},
            {"com.peldeto.mmx.tcu.manager.devices.DevicesManager", "instance"},
            {"com.peldeto.mmx.user.brandid.util.LibLogger", "sInstance"},
            {"com.peldeto.mmx.userprofile.implementation.database.UserProfileDatabaseManager", "mDatabaseHelper", "instance"},
            {"com.peldeto.mmx.userprofile.implementation.service.UserProfileService", "sInstance"},
            {"com.peldeto.mmx.userprofile.implementation.util.DiskLruBitmapCache", "sInstance"},
            {"com.peldeto.mmx.userprofile.implementation.util.LibLogger", "sInstance"},
            {"com.peldeto.mmx.utility.googletagmanager.GTMService", "sInstance"},
            {"com.peldeto.mmx.utility.googletagmanager.util.LibLogger", "sInstance"},
            {"com.peldeto.mmx.utility.logger.util.LibLogger", "sInstance"},
            {"com.peldeto.mmx.utility.logger.util.LogConfig", "sInstance"},
            {"com.peldeto.mmx.utility.logger.util.Logger", "sInstance"},
            {"com.peldeto.mym.Parameters", "sInstance"},
            {"com.peldeto.mym.activity.BaseActivity", "taggingRepository"},
            {"com.peldeto.mym.activity.datepicker.PeriodManager", "periodManager"},
            {"com.peldeto.mym.activity.dongle.O2CManager", "instance"},
            {"com.peldeto.mym.activity.scanmycar.CallbackManager", "callbackListener"},
            {"com.peldeto.mym.activity.scanmycar.ConsultationFragment", "singleton"},
            {"com.peldeto.mym.activity.scanmycar.ScanMyCarServiceManager", "sInstance"},
            {"com.peldeto.mym.activity.service.ServicesActivity", "activity"},
            {"com.peldeto.mym.activity.settings.UpdateManagementServiceManager", "sInstance"},
            {"com.peldeto.mym.activity.trips.TripsProvider", "sInstance"},
            {"com.peldeto.mym.dialog.StoreRatingDialogFragment", "sharedPreferencesHelper"},
            {"com.peldeto.mym.lev.RemoteServiceManager", "sInstance"},
            {"com.peldeto.mym.lev.demo.data.DemoManager", "instance"},
            {"com.peldeto.mym.remote.framework.RemoteInitializer", "isFeatureInitialised", "handleRemoteVehicleNotificationUseCase",
                    "initRemoteVehicleUseCase", "selectedCarChangeObservableUseCase", "isServiceContractActiveUseCase",
                    "resetRemoteVehicleUseCase", "firebaseCrashlytics"},
            {"com.peldeto.mym.remote.framework.datasources.db.RemoteDemoDB", "instance"},
            {"com.peldeto.mym.smartaccess.StepsManager", "sInstance"},
            {"com.peldeto.mym.stats.StatisticsHelper", "sInstance"},
            {"com.peldeto.mym.utilities.CalendarUtils", "sInstance"},
            {"com.peldeto.mym.utilities.LibLogger", "sInstance"},
            {"com.peldeto.mym.utilities.LinkMyMigrationHelper", "sInstance"},
            {"com.peldeto.mym.utilities.MaintenanceMessageUtils", "sInstance"},
            {"com.peldeto.mym.utilities.MymGTMHelper", "sInstance"},
            {"com.peldeto.mym.utilities.MymGTMService", "sInstance"},
            {"com.peldeto.mym.utilities.MymPushNotificationHandler", "sInstance"},
            {"com.peldeto.mym.utilities.MymService", "sInstance"},
            {"com.peldeto.mym.utilities.NotificationSettingManager", "instance"},
            {"com.peldeto.mym.utilities.SalesforceManager", "INSTANCE"},
            {"com.peldeto.mym.utilities.SharedPreferencesHelper", "sInstance"},
            {"com.peldeto.mym.utilities.UnitService", "sInstance"},
            {"com.peldeto.mym.view.HorizontalScrollLayoutAdapter", "viewHolder"},
            {"de.greenrobot.event.EventBus", "defaultInstance"},
            {"fr.cynenex.plugin.couchbase.Couchbase", "instance"},
            {"fr.cynenex.scanmycar.core.ScanMyCarManager", "instance"},
            {"fr.cynenex.scanmycar.data.DataController", "instance"},
            {"fr.cynenex.scanmycar.lcdv.LcdvLogEventService", "instance"},
            {"fr.cynenex.scanmycar.plugin.ScanMyCar", "instance"},
            {"io.flic.flic2libandroid.Flic2Manager", "instance"},
    };

    /**
     * The app's Koin objects kept in static finals: each class, then its fields that its static initializer fills
     * with KoinJavaComponent.get of the field's type.
     */
    private static final String[][] KOIN_HOLDERS = {
            {"com.peldeto.mym.activity.trips.TripsProvider", "carRepository", "tripCategoryRepository", "userRepository"},
            {"com.peldeto.mym.utilities.CarUtility", "carRepository"},
            {"com.peldeto.mym.utilities.ChangeEmailHelper", "tripCategoryRepository", "userRepository"},
            {"com.peldeto.mym.utilities.DealerHelper", "carRepository", "pushAnalyticsTagUseCase", "userRepository"},
            {"com.peldeto.mym.utilities.DeeplinkingHelper", "carRepository", "userRepository", "dealerUseCase",
                    "pushAnalyticsTagUseCase", "getElectricCarSectionUrlsUseCase", "myNavDecryptVinUseCase"},
            {"com.peldeto.mym.utilities.GDPRPreferencesManager", "userRepository"},
            {"com.peldeto.mym.utilities.IconBadgeHelper", "userRepository"},
            {"com.peldeto.mym.utilities.LocalNotificationHelper", "carRepository", "pushAnalyticsTagUseCase", "userRepository"},
            {"com.peldeto.mym.utilities.MMXCarHelper", "carHelperRepository", "carRepository", "userRepository"},
            {"com.peldeto.mym.utilities.NotificationSetting", "carRepository"},
    };

    @Override
    protected void attachBaseContext(Context base) {
        // again at the start: a thread of the previous test that outlived afterTest may have built a holder
        // again on that test's Context (its databases), which this test would otherwise read
        clearProcessHolders();
        try {
            FeatureSplits.install(base);
        } catch (Exception e) {
            throw new IllegalStateException("cannot install the feature tables", e);
        }
        String culture = System.getProperty("start.culture", "");
        if (culture.contains("_")) {
            // base has no application context yet: the service keeps getApplicationContext(), so hand it base itself
            Context context = new ContextWrapper(base) {
                @Override
                public Context getApplicationContext() {
                    return getBaseContext();
                }
            };
            new CultureConfigurationService(context).saveCulture(culture.substring(0, culture.indexOf('_')),
                    culture.substring(culture.indexOf('_') + 1));
        }
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        // the user and back-office stores are built on this Application first: an object of an earlier test that
        // kept that test's Context (the AMI module, started once per JVM) built them on its databases otherwise
        UserProfileDatabaseManager.getInstance(this);
        BOUserMyMarqueDatabaseManager.getInstance(this);
        // a device has an "AndroidKeyStore" provider (PIMS's encrypted stores need it); the JVM has none.
        // One JVM runs tests in several sandboxes (a test's own shadows): a provider left by another
        // sandbox's classes cannot take this one's key specs, so it is put again from this one.
        java.security.Provider keyStore = java.security.Security.getProvider("AndroidKeyStore");
        if (keyStore == null || keyStore.getClass() != DeviceKeyStore.class) {
            java.security.Security.removeProvider("AndroidKeyStore");
            java.security.Security.addProvider(new DeviceKeyStore());
        }
        installContentProviders();
        initRetrofitPlatform();
        // a device is on wifi (Robolectric's default network is a mobile one of unknown type, which the app takes
        // for a slow one); a test may set another
        org.robolectric.Shadows.shadowOf((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        // a process starts with the platform's default handler, which the app's handlers wrap
        Thread.setDefaultUncaughtExceptionHandler(PLATFORM_HANDLER);
        super.onCreate();
    }

    /**
     * A device's VM is Dalvik: Retrofit picks its platform once from java.vm.name and then answers on the
     * main thread, as the screens expect.
     */
    private static void initRetrofitPlatform() {
        String vmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, TestMyMarqueApplication.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("cannot load Retrofit's platform", e);
        } finally {
            if (vmName == null) {
                System.clearProperty("java.vm.name");
            } else {
                System.setProperty("java.vm.name", vmName);
            }
        }
    }

    private void installContentProviders() {
        try {
            ProviderInfo[] declared = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
            List<ProviderInfo> providers = declared == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(declared));
            providers.sort((a, b) -> Integer.compare(b.initOrder, a.initOrder));
            for (ProviderInfo info : providers) {
                ContentProvider provider = (ContentProvider) Class.forName(info.name).getDeclaredConstructor().newInstance();
                provider.attachInfo(this, info);
                for (String authority : info.authority.split(";")) {
                    ShadowContentResolver.registerProviderInternal(authority, provider);
                }
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("cannot install the content providers", e);
        }
    }

    @Override
    public void beforeTest(Method method) {
        refreshKoinHolders();
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        awaitDispatcherWork();
        GlobalContext.INSTANCE.stopKoin();
        clearProcessHolders();
    }

    /**
     * Kotlin's Default and IO dispatchers share one pool of JVM-wide threads. A task a test's screens handed
     * to it that still runs when the test ends would go on into the next test and use the holders that test
     * starts with: a database borrowed from one test's manager is handed back to the next test's one, whose
     * open counter goes below zero, so its next open returns no database. Waits until no worker of the pool
     * has run a task for two looks in a row, {@link #DISPATCHER_WORK_MILLIS} at most.
     */
    private static void awaitDispatcherWork() {
        long end = System.currentTimeMillis() + DISPATCHER_WORK_MILLIS;
        int quiet = 0;
        while (quiet < 2 && System.currentTimeMillis() < end) {
            quiet = runsDispatcherTask() ? 0 : quiet + 1;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private static boolean runsDispatcherTask() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if ("runSafely".equals(frame.getMethodName())
                        && "kotlinx.coroutines.scheduling.CoroutineScheduler".equals(frame.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Empties the holders of the classes this JVM has loaded and initialized (one not initialized yet, or
     * whose static initializer failed, holds nothing; initializing it here would run it without a Koin).
     */
    private static void clearProcessHolders() {
        ClassLoader loader = TestMyMarqueApplication.class.getClassLoader();
        try {
            Method findLoadedClass = ClassLoader.class.getDeclaredMethod("findLoadedClass", String.class);
            findLoadedClass.setAccessible(true);
            Field theUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            Object unsafe = theUnsafe.get(null);
            Method shouldBeInitialized = unsafe.getClass().getMethod("shouldBeInitialized", Class.class);
            Method staticFieldBase = unsafe.getClass().getMethod("staticFieldBase", Field.class);
            Method staticFieldOffset = unsafe.getClass().getMethod("staticFieldOffset", Field.class);
            Method putObject = unsafe.getClass().getMethod("putObject", Object.class, long.class, Object.class);
            for (String[] holder : PROCESS_HOLDERS) {
                Class<?> type = (Class<?>) findLoadedClass.invoke(loader, holder[0]);
                if (type == null || (Boolean) shouldBeInitialized.invoke(unsafe, type)) {
                    continue;
                }
                for (int i = 1; i < holder.length; i++) {
                    Field field = type.getDeclaredField(holder[i]);
                    field.setAccessible(true);
                    if (field.getType() == boolean.class) {
                        field.setBoolean(null, false);
                    } else if (field.getType() == kotlin.Lazy.class) {
                        Object of = ((java.lang.reflect.ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                        putObject.invoke(unsafe, staticFieldBase.invoke(unsafe, field), staticFieldOffset.invoke(unsafe, field),
                                KoinJavaComponent.inject((Class<?>) of));
                    } else if (java.lang.reflect.Modifier.isFinal(field.getModifiers())) {
                        // a final list that a new process starts empty
                        ((java.util.Collection<?>) field.get(null)).clear();
                    } else {
                        field.set(null, null);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot empty the app's process-wide holders", e);
        }
    }

    /**
     * Sets the Koin objects of the classes this JVM has loaded and initialized to this test's Koin's (a static final
     * is written through Unsafe, as reflection cannot set it; one not initialized yet builds them itself when first used).
     */
    private static void refreshKoinHolders() {
        ClassLoader loader = TestMyMarqueApplication.class.getClassLoader();
        try {
            Method findLoadedClass = ClassLoader.class.getDeclaredMethod("findLoadedClass", String.class);
            findLoadedClass.setAccessible(true);
            Field theUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            Object unsafe = theUnsafe.get(null);
            Method shouldBeInitialized = unsafe.getClass().getMethod("shouldBeInitialized", Class.class);
            Method staticFieldBase = unsafe.getClass().getMethod("staticFieldBase", Field.class);
            Method staticFieldOffset = unsafe.getClass().getMethod("staticFieldOffset", Field.class);
            Method putObject = unsafe.getClass().getMethod("putObject", Object.class, long.class, Object.class);
            for (String[] holder : KOIN_HOLDERS) {
                Class<?> type = (Class<?>) findLoadedClass.invoke(loader, holder[0]);
                if (type == null || (Boolean) shouldBeInitialized.invoke(unsafe, type)) {
                    continue;
                }
                for (int i = 1; i < holder.length; i++) {
                    Field field = type.getDeclaredField(holder[i]);
                    putObject.invoke(unsafe, staticFieldBase.invoke(unsafe, field), staticFieldOffset.invoke(unsafe, field),
                            KoinJavaComponent.get(field.getType()));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot refresh the app's Koin objects kept in static finals", e);
        }
    }

    /** Stand-in for the device's "AndroidKeyStore": AES keys generated under an alias, kept in memory. */
    static final class DeviceKeyStore extends java.security.Provider {
        static final java.util.Map<String, java.security.Key> KEYS = new java.util.concurrent.ConcurrentHashMap<>();

        public DeviceKeyStore() {
            super("AndroidKeyStore", "1.0", "device key store");
            put("KeyStore.AndroidKeyStore", Store.class.getName());
            put("KeyGenerator.AES", AesKeys.class.getName());
        }

        public static final class Store extends java.security.KeyStoreSpi {
            @Override public java.security.Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
            @Override public java.security.cert.Certificate[] engineGetCertificateChain(String alias) { return null; }
            @Override public java.security.cert.Certificate engineGetCertificate(String alias) { return null; }
            @Override public java.util.Date engineGetCreationDate(String alias) { return new java.util.Date(); }
            @Override public void engineSetKeyEntry(String alias, java.security.Key key, char[] password, java.security.cert.Certificate[] chain) { KEYS.put(alias, key); }
            @Override public void engineSetKeyEntry(String alias, byte[] key, java.security.cert.Certificate[] chain) { throw new UnsupportedOperationException(); }
            @Override public void engineSetCertificateEntry(String alias, java.security.cert.Certificate cert) { throw new UnsupportedOperationException(); }
            @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
            @Override public java.util.Enumeration<String> engineAliases() { return java.util.Collections.enumeration(KEYS.keySet()); }
            @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
            @Override public int engineSize() { return KEYS.size(); }
            @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
            @Override public boolean engineIsCertificateEntry(String alias) { return false; }
            @Override public String engineGetCertificateAlias(java.security.cert.Certificate cert) { return null; }
            @Override public void engineStore(java.io.OutputStream stream, char[] password) { }
            @Override public void engineLoad(java.io.InputStream stream, char[] password) { }
            @Override public void engineLoad(java.security.KeyStore.LoadStoreParameter param) { }
        }

        public static final class AesKeys extends javax.crypto.KeyGeneratorSpi {
            private String alias;
            private int size = 256;

            @Override protected void engineInit(java.security.SecureRandom random) { }
            @Override protected void engineInit(int keysize, java.security.SecureRandom random) { size = keysize; }
            @Override protected void engineInit(java.security.spec.AlgorithmParameterSpec params, java.security.SecureRandom random) {
                android.security.keystore.KeyGenParameterSpec spec = (android.security.keystore.KeyGenParameterSpec) params;
                alias = spec.getKeystoreAlias();
                if (spec.getKeySize() > 0) size = spec.getKeySize();
            }
            @Override protected javax.crypto.SecretKey engineGenerateKey() {
                try {
                    javax.crypto.KeyGenerator aes = javax.crypto.KeyGenerator.getInstance("AES", "SunJCE");
                    aes.init(size);
                    javax.crypto.SecretKey key = aes.generateKey();
                    if (alias != null) KEYS.put(alias, key);
                    return key;
                } catch (java.security.GeneralSecurityException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
