package com.obreno.mmx.internethandler.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;

import com.obreno.mmx.internethandler.callback.InternetCallback;
import com.obreno.mmx.internethandler.callback.api.PingCallback;
import com.obreno.mmx.internethandler.response.PingResponse;
import com.obreno.mmx.internethandler.service.PingService;
import com.obreno.mmx.authent.util.Connectivity;
import com.obreno.mmx.internethandler.util.Constants;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.squareup.okhttp.OkHttpClient;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

/**
 * IHManager (Internet Handler Manager)
 * Internet handler
 *
 * @version 1.0.5
 */
public final class IHManager extends BroadcastReceiver {

    /**
     * Singleton
     */
    private static final IHManager sIHMANAGER_INSTANCE = new IHManager();

    /**
     * TODO Setup a correct timeout to reduce response failure
     */
    private final static int TIMEOUT_TOLERANCE = 1500;

    /**
     * Delay ping value, start at 1 second and will enlarge increase x2 if no connectivity ok and
     * decrease if there is a network connectivity change
     */
    private static final int INITIAL_DELAY = 1000;
    /**
     * Ping wait of 1024000ms = 17min!
     */
    private static final int DELAY_MAX = 1024000;

    /**
     * Url code value if we get a response successfull
     */
    private static final int CODE_SUCCESS = 200;

    /**
     * Retofit adapter for google ping
     */
    RestAdapter mAdapterPing;

    /**
     * Retofit service for google ping
     */
    PingService mServicePing;

    /**
     * Timer for when there is a network connectivity change and we want to search google
     * connectivity
     */
    private Timer mTimer;

    /**
     * Context
     */
    private Context mContext;

    /**
     * Network info
     */
    private NetworkInfo currentNetworkInfo;

    /**
     * Broadcast
     */
    private boolean isRegistered;

    /**
     * Is searching cyle for connectivity is already in progress
     */
    private volatile boolean isSearching;

    /**
     * Is pinging
     */
    private volatile boolean isPinging;

    /**
     * Private constructor
     */
    private IHManager() {
    }

    /**
     * Return the Singleton
     *
     * @return {@link IHManager}
     */
    public static IHManager getInstance() {
        // Created eagerly when the class loads. configure() must run before anything else, because
        // mContext, mTimer and mServicePing are only set there.
        return sIHMANAGER_INSTANCE;
    }

    /**
     * Initialise IHManager
     */
    public void configure(@NonNull Context context) {
        // All flags are reset before register(), so register() always registers this receiver on
        // the given context.
        try {
            unregister();
        } catch (IllegalArgumentException e) {
            Logger.get().w(IHManager.class, Constants.LOOGER_LIB_NAME, "configure",
                    "configure previous receiver already unregistered");
        }
        this.mContext = context;
        this.isRegistered = false;
        this.isSearching = false;
        this.isPinging = false;
        this.currentNetworkInfo = null;
        if (this.mTimer != null) {
            this.mTimer.cancel();
        }
        this.mTimer = new Timer();
        register();
        final OkHttpClient okHttpClient = new OkHttpClient();
        // Only the read timeout is limited to 1500 ms. The connect timeout keeps OkHttp's default.
        okHttpClient.setReadTimeout(TIMEOUT_TOLERANCE, TimeUnit.MILLISECONDS);
        this.mAdapterPing = new RestAdapter.Builder()
                .setEndpoint(Constants.URL)
                .setClient(new OkClient(okHttpClient))
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .build();
        this.mServicePing = mAdapterPing.create(PingService.class);
    }

    /**
     * Check if the InternetHandler has connectivity to send/receive data
     *
     * @param internetCallback
     */
    public void isInternetAvailable(@NonNull final InternetCallback internetCallback) {
        // Null is still checked at runtime despite @NonNull. The call is logged and dropped, and
        // no callback fires.
        if (internetCallback == null) {
            Logger.get().w(IHManager.class, Constants.LOOGER_LIB_NAME, "isInternetAvailable",
                    "isInternetAvailable internetCallback is null");
            return;
        }
        // If there is connectivity
        if (Connectivity.isOnline(mContext)) {
            // If not already searching a google connection
            if (!isSearching && !isPinging) {
                // Only one ping runs at a time. While a retry cycle or a ping is active, the
                // caller gets an immediate failure from the else branch instead.
                callPing(new PingCallback() {
                    @Override
                    public void onPingSuccess() {
                        sendNotification(mContext, Constants.NOTIFICATION_MMX_INTERNET_COMEBACK);
                        internetCallback.onInternetSuccess();
                    }

                    @Override
                    public void onPingFailure() {
                        // The caller hears about the failure before any retry cycle starts, and it
                        // is not told when a later retry succeeds; only the broadcast is sent.
                        internetCallback.onInternetFailure();
                        // Checked again because another ping or cycle may have started while this
                        // ping was in flight.
                        if (!isSearching && !isPinging) {
                            doPings(0);
                        }
                    }
                });
            }
            // There is already a programmed ping or currently ping
            else {
                Logger.get().i(IHManager.class, Constants.LOOGER_LIB_NAME, "isInternetAvailable",
                        "isInternetAvailable NO, first case, component is already searching connect");
                internetCallback.onInternetFailure();
            }
        }
        // There is no connectivity
        else {
            Logger.get().i(IHManager.class, Constants.LOOGER_LIB_NAME, "isInternetAvailable",
                    "isInternetAvailable NO, no connectivity");
            internetCallback.onInternetFailure();
        }
    }

    /**
     * Begin pinging for connectivity cycle
     */
    private synchronized void doPings(final int previousDelay) {
        // currentNetworkInfo is only set by onReceive, so no retry cycle can start before the
        // first connectivity broadcast with extras.
        if (mContext == null || currentNetworkInfo == null) {
            Logger.get().w(IHManager.class, Constants.LOOGER_LIB_NAME, "doPings",
                    "doPings mContext or currentNetworkInfo is null");
            return;
        }
        if (isPinging) {
            return;
        }

        // Snapshot of the network at the start of the cycle, compared after each failure to detect
        // a change of network type.
        final NetworkInfo savedInfo = currentNetworkInfo;
        // Stays true across all retries and is cleared only by a successful ping. While it is
        // true, isInternetAvailable answers failure at once.
        isSearching = true;
        callPing(new PingCallback() {
            @Override
            public void onPingSuccess() {
                isSearching = false;
                sendNotification(mContext, Constants.NOTIFICATION_MMX_INTERNET_COMEBACK);
            }

            @Override
            public void onPingFailure() {
                // Backoff: 0 gives 1000 ms, then 2000, 4000 and so on up to 1024000 after ten
                // doublings. From there, 1024000 * 2 = 2048000 is above DELAY_MAX, so the delay
                // stays at 1024000 while online.
                int effectivDelay;
                // Check if there is a network change, by evaluating type and it is still connected
                if (Connectivity.isOnline(mContext) && currentNetworkInfo != null
                        && !savedInfo.getTypeName().equals(currentNetworkInfo.getTypeName())) {
                    // The network type changed while online, so pending retries are dropped and
                    // backoff restarts at INITIAL_DELAY.
                    resetCyclePing();
                    effectivDelay = INITIAL_DELAY;
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            doPings(effectivDelay);
                        }
                    }, effectivDelay);
                } else {
                    // The delay is only capped while still online
                    if (Connectivity.isOnline(mContext)
                            && previousDelay * 2 > DELAY_MAX) {
                        effectivDelay = DELAY_MAX;
                    } else if (previousDelay == 0) {
                        effectivDelay = INITIAL_DELAY;
                    } else {
                        effectivDelay = previousDelay * 2;
                    }
                    // The retry runs on mTimer's background thread, so doPings and callPing are
                    // also called off the thread that started the cycle.
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            doPings(effectivDelay);
                        }
                    }, effectivDelay);
                }
            }
        });
    }

    /**
     * This method tries to send a 'ping' to the Google server. when this one is ok so Internet
     * connectivity is ok too
     *
     * @param pingCallback {@link PingCallback} callback ping method
     */
    private void callPing(@NonNull final PingCallback pingCallback) {
        if (pingCallback == null) {
            Logger.get().w(IHManager.class, Constants.LOOGER_LIB_NAME, "callPing",
                    "callPing one parameter or mServicePing is null");
            return;
        }
        Logger.get().i(IHManager.class, Constants.LOOGER_LIB_NAME, "callPing",
                "callPing: " + Constants.URL + "...");

        // Mark a ping as in progress
        isPinging = true;
        // Asynchronous Retrofit call. On Android, success and failure are delivered on the main
        // thread by default.
        mServicePing.ping(new Callback<PingResponse>() {
            @Override
            public void success(PingResponse pingResponse, Response response) {
                // Cleared before the callback runs, so the callback can start another ping or a
                // cycle.
                isPinging = false;
                Logger.get().i(IHManager.class, Constants.LOOGER_LIB_NAME, "callPing",
                        "callPing... SUCCESS");
                pingCallback.onPingSuccess();
            }

            @Override
            public void failure(RetrofitError error) {
                isPinging = false;
                // A RetrofitError carrying status 200 still counts as success. For example, a body
                // that fails to convert into the empty PingResponse still proves the host
                // answered.
                Response r = ((error != null) ? error.getResponse() : null);

                // You get a response, cool we can send data now
                if (r != null && r.getStatus() == CODE_SUCCESS) {
                    Logger.get().i(IHManager.class, Constants.LOOGER_LIB_NAME, "callPing",
                            "callPing... SUCCESS");
                    pingCallback.onPingSuccess();
                } else {
                    Logger.get().i(IHManager.class, Constants.LOOGER_LIB_NAME, "callPing",
                            "callPing... FAILURE");
                    // Anything else counts as failure: no response, a timeout or a status other
                    // than 200.
                    pingCallback.onPingFailure();
                }
            }
        });
    }

    /**
     * When network connectivity change, it will start a cycle of ping for checking the connectivity
     */
    @Override
    public synchronized void onReceive(@NonNull Context context, @NonNull Intent intent) {
        // This local shadows the field. Both receive the same value just below.
        NetworkInfo currentNetworkInfo;

        if (context == null) {
            Logger.get().w(IHManager.class, Constants.LOOGER_LIB_NAME, "onReceive",
                    "onReceive one parameter is null");
            return;
        }

        // Broadcasts without extras are ignored and leave the stored network info unchanged.
        if (intent.getExtras() != null) {
            // This key matches ConnectivityManager.EXTRA_NETWORK_INFO. A null value is stored too,
            // and doPings then returns without starting a cycle.
            currentNetworkInfo = (NetworkInfo) intent.getExtras().get("networkInfo");
            this.currentNetworkInfo = currentNetworkInfo;

            // During a cycle, a CONNECTED event restarts backoff from INITIAL_DELAY unless a ping
            // is in flight. In that case, the failure handler of that ping continues the current
            // cycle.
            if (isSearching) {
                if (currentNetworkInfo != null && currentNetworkInfo.getState().equals(
                        NetworkInfo.State.CONNECTED)) {
                    Logger.get().i(IHManager.class, Constants.LOOGER_LIB_NAME, "onReceive",
                            "onReceive" + currentNetworkInfo.getTypeName() + " Connectivity OK");
                    if (!isPinging) {
                        resetCyclePing();
                        doPings(0);
                    } else {
                        Logger.get().i(IHManager.class, Constants.LOOGER_LIB_NAME, "onReceive",
                                "onReceive isAlreadyPinging");
                    }
                } else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY,
                        false) && currentNetworkInfo != null) {
                    // A disconnect is only logged. A running cycle keeps retrying.
                    Logger.get().i(IHManager.class, Constants.LOOGER_LIB_NAME, "onReceive",
                            "onReceive" + currentNetworkInfo.getTypeName() + " Connectivity KO");
                }
            } else {
                // There is connectivity, means connect to an AP
                if (currentNetworkInfo != null && currentNetworkInfo.getState().equals(
                        NetworkInfo.State.CONNECTED)) {
                    Logger.get().i(IHManager.class, Constants.LOOGER_LIB_NAME, "onReceive",
                            "onReceive" + currentNetworkInfo.getTypeName() + " Connectivity OK");
                    // Outside a cycle, any CONNECTED broadcast starts one, and doPings sets
                    // isSearching.
                    resetCyclePing();
                    doPings(0);
                } else if (currentNetworkInfo != null
                        && intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY,
                        false)) {
                    Logger.get().i(IHManager.class, Constants.LOOGER_LIB_NAME, "onReceive",
                            "onReceive" + currentNetworkInfo.getTypeName() + " Connectivity KO");
                }
            }
        }
    }

    /**
     * This method send a intent notification when there is connectivity back after some tries
     */
    private void sendNotification(@NonNull Context context, @NonNull String action) {
        if (context == null || action == null) {
            Logger.get().w(IHManager.class, Constants.LOOGER_LIB_NAME, "sendNotification",
                    "sendNotification one parameter is null");
            return;
        }
        Logger.get().i(IHManager.class, Constants.LOOGER_LIB_NAME, "sendNotification",
                "sendNotification" + " send " + Constants.NOTIFICATION_MMX_INTERNET_COMEBACK
                        + " notification");
        // The intent carries only the action and no extras. Receivers have to filter on that
        // action string.
        Intent intent = new Intent();
        intent.setAction(action);
        context.sendBroadcast(intent);
    }

    /**
     * Register CONNECTIVITY_CHANGE when we init the API
     */
    private void register() {
        // The isRegistered check prevents a second registration while the flag is set.
        if (!isRegistered && mContext != null) {
            Logger.get().i(IHManager.class, Constants.LOOGER_LIB_NAME, "register",
                    "register()" + " Register to CONNECTIVITY_CHANGE");
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            mContext.registerReceiver(this, intentFilter);
            isRegistered = true;
        }
    }

    private void unregister() {
        if (isRegistered && mContext != null) {
            Logger.get().i(IHManager.class, Constants.LOOGER_LIB_NAME, "unregister",
                    "unregister()" + " Unregister to CONNECTIVITY_CHANGE");
            mContext.unregisterReceiver(this);
            isRegistered = false;
        }
    }

    /**
     * Stop a scheduler and reset a new on
     */
    private void resetCyclePing() {
        // A cancelled Timer cannot schedule again, so a new one replaces it. A task that is
        // already running is not interrupted.
        mTimer.cancel();
        mTimer = new Timer();
        Logger.get().i(IHManager.class, Constants.LOOGER_LIB_NAME, "resetCyclePing",
                "resetCyclePing" + " Cancel programmed searching if existed");
    }

    /**
     * @return IHManager version value
     */
    public static String getVersion() {
        // Matches the @version tags of the package.
        return "1.0.5";
    }
}
