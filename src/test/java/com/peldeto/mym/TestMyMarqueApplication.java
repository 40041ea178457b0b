package com.peldeto.mym;

import android.content.ContentProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mym.host.FeatureSplits;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.koin.core.context.GlobalContext;
import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The host's stand-in for the device around MyMarqueApplication.
 * Robolectric picks it by its name (Test + the manifest's Application,
 * same package) and runs the program's own attachBaseContext and onCreate; this class only does what a
 * device does around them.
 * <ul>
 * <li>attachBaseContext: the feature tables are put where Play Core keeps installed splits (the store's
 * part on a device) before the program's own SplitCompat.install runs in super.attachBaseContext.
 * With -Dstart.culture=fr_FR (README's start command only), the culture a previous run saved is
 * written where the program keeps it, before its onCreate reads it.</li>
 * <li>onCreate: the manifest's content providers are installed first, by initOrder, as the platform
 * does between attachBaseContext and onCreate (Robolectric leaves them out): FirebaseInitProvider
 * sets up FirebaseApp, androidx.startup's provider ProcessLifecycleOwner and WorkManager.
 * Retrofit's platform is then fixed as on a device, so its callbacks run on the main thread.</li>
 * <li>afterTest: Robolectric starts a new Application for every test in one JVM, while Koin's global
 * context and EventBus' default bus are JVM-wide: stop Koin (the next onCreate starts it again) and
 * unregister this Application from the bus.</li>
 * </ul>
 */
public class TestMyMarqueApplication extends MyMarqueApplication implements TestLifecycleApplication {

    @Override
    protected void attachBaseContext(Context base) {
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
        installContentProviders();
        initRetrofitPlatform();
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
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        GlobalContext.INSTANCE.stopKoin();
    }
}
