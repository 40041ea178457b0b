// Stand-in for the Salesforce Marketing Cloud SDK (not served; push and analytics, so a plain
// stand-in that lets the code run): configure starts the push module from its configuration;
// requestSdk hands out the SDK once configured.
package com.salesforce.marketingcloud.sfmcsdk;

import android.content.Context;
import com.salesforce.marketingcloud.InitializationStatus.Status;
import com.salesforce.marketingcloud.MarketingCloudSdk;
import java.util.ArrayList;
import java.util.List;

public final class SFMCSdk {
    public interface InitializationListener {
        void onInit(InitializationStatus status);
    }

    public interface SFMCSdkReadyListener {
        void ready(SFMCSdk sdk);
    }

    private static SFMCSdk instance;
    private static final List<SFMCSdkReadyListener> waiting = new ArrayList<>();

    private final Identity identity = new Identity();

    private SFMCSdk() {
    }

    /** Fails (-1) without a push module configuration, else initialises it and reports 1. */
    public static void configure(Context context, SFMCSdkModuleConfig config, InitializationListener listener) {
        if (config.getPushModuleConfig() == null) {
            listener.onInit(new InitializationStatus(InitializationStatus.FAILURE));
            return;
        }
        final boolean[] ok = {false};
        MarketingCloudSdk.init(context, config.getPushModuleConfig(), status -> ok[0] = status.status() == Status.SUCCESS);
        if (!ok[0]) {
            listener.onInit(new InitializationStatus(InitializationStatus.FAILURE));
            return;
        }
        SFMCSdk sdk;
        List<SFMCSdkReadyListener> ready;
        synchronized (SFMCSdk.class) {
            if (instance == null) {
                instance = new SFMCSdk();
            }
            sdk = instance;
            ready = new ArrayList<>(waiting);
            waiting.clear();
        }
        listener.onInit(new InitializationStatus(InitializationStatus.SUCCESS));
        for (SFMCSdkReadyListener l : ready) {
            l.ready(sdk);
        }
    }

    /** Calls the listener now when configured, else once configure succeeds. */
    public static void requestSdk(SFMCSdkReadyListener listener) {
        SFMCSdk sdk;
        synchronized (SFMCSdk.class) {
            sdk = instance;
            if (sdk == null) {
                waiting.add(listener);
                return;
            }
        }
        listener.ready(sdk);
    }

    public Identity getIdentity() {
        return identity;
    }

    public String getSdkState() {
        MarketingCloudSdk push = MarketingCloudSdk.getInstance();
        return push == null ? "{}" : "{push=" + push.getSdkState() + "}";
    }
}
