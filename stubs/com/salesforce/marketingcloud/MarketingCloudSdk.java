// Stand-in for the Salesforce Marketing Cloud SDK (not served; push and analytics, so a plain
// stand-in that lets the code run): one instance per process, created by init; it keeps the
// contact's attributes in memory and sends nothing.
package com.salesforce.marketingcloud;

import android.content.Context;
import com.salesforce.marketingcloud.registration.RegistrationManager;
import java.util.ArrayList;
import java.util.List;

public final class MarketingCloudSdk {
    public interface InitializationListener {
        void complete(InitializationStatus status);
    }

    public interface WhenReadyListener {
        void ready(MarketingCloudSdk sdk);
    }

    private static MarketingCloudSdk instance;
    private static final List<WhenReadyListener> waiting = new ArrayList<>();
    private static int logLevel = 6;
    private static MCLogListener logListener;

    private final MarketingCloudConfig config;
    private final RegistrationManager registrationManager = new RegistrationManager();

    private MarketingCloudSdk(MarketingCloudConfig config) {
        this.config = config;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void setLogListener(MCLogListener listener) {
        logListener = listener;
    }

    static void log(String message) {
        if (logListener != null && logLevel <= 3) {
            logListener.out(3, "~!MarketingCloudSdk", message, null);
        }
    }

    /** The instance once init has completed, else null. */
    public static synchronized MarketingCloudSdk getInstance() {
        return instance;
    }

    public static void init(Context context, MarketingCloudConfig config, InitializationListener listener) {
        List<WhenReadyListener> ready;
        MarketingCloudSdk sdk;
        synchronized (MarketingCloudSdk.class) {
            if (instance == null) {
                instance = new MarketingCloudSdk(config);
            }
            sdk = instance;
            ready = new ArrayList<>(waiting);
            waiting.clear();
        }
        log("init " + config.applicationId);
        if (listener != null) {
            listener.complete(new InitializationStatus(InitializationStatus.Status.SUCCESS));
        }
        for (WhenReadyListener l : ready) {
            l.ready(sdk);
        }
    }

    /** Calls the listener now when the SDK is initialised, else once init completes. */
    public static void requestSdk(WhenReadyListener listener) {
        MarketingCloudSdk sdk;
        synchronized (MarketingCloudSdk.class) {
            sdk = instance;
            if (sdk == null) {
                waiting.add(listener);
                return;
            }
        }
        listener.ready(sdk);
    }

    public RegistrationManager getRegistrationManager() {
        return registrationManager;
    }

    public String getSdkState() {
        return "{applicationId=" + config.applicationId + ", contactKey=" + registrationManager.getContactKey()
                + ", attributes=" + registrationManager.getAttributes() + "}";
    }
}
