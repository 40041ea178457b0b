/*
 * A process-wide singleton that, on creation, configures IHManager and registers a receiver for
 * connectivity broadcasts. Adding a listener triggers one IHManager check for that listener, and
 * each broadcast re-checks for every registered listener. Answers arrive through InternetCallback
 * and are delivered only if the listener is still registered, so a removed listener hears nothing
 * afterwards.
 */
package com.obreno.mmx.internethandler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.obreno.mmx.internethandler.callback.InternetCallback;
import com.obreno.mmx.internethandler.manager.IHManager;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners whether the internet can be reached, through the internet handler
 * ({@link IHManager}): each new listener gets an answer, and every listener gets a new one when the
 * network changes. {@link #init(Context)} must run first.
 */
public final class InternetAvailabilityChecker {

    private static InternetAvailabilityChecker instance;

    private final CopyOnWriteArrayList<IInternetConnectivityListener> listeners = new CopyOnWriteArrayList<>();

    private InternetAvailabilityChecker(Context context) {
        IHManager.getInstance().configure(context);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                for (IInternetConnectivityListener listener : listeners) {
                    check(listener);
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Synchronized so that concurrent first calls build a single instance; later calls ignore
     * their context and return the existing checker.
     */
    public static synchronized InternetAvailabilityChecker init(Context context) {
        if (instance == null) {
            // Uses the application context, so the receiver registration is tied to the app rather
            // than to the caller's component.
            instance = new InternetAvailabilityChecker(context.getApplicationContext());
        }
        return instance;
    }

    /** The checker, or null before {@link #init(Context)}. */
    public static InternetAvailabilityChecker getInstance() {
        return instance;
    }

    public void addInternetConnectivityListener(IInternetConnectivityListener listener) {
        // addIfAbsent keeps duplicates out, and only a newly added listener gets an immediate
        // check; null is ignored.
        if (listener != null && listeners.addIfAbsent(listener)) {
            check(listener);
        }
    }

    public void removeInternetConnectivityChangeListener(IInternetConnectivityListener listener) {
        listeners.remove(listener);
    }

    public void removeAllInternetConnectivityChangeListeners() {
        listeners.clear();
    }

    private void check(final IInternetConnectivityListener listener) {
        IHManager.getInstance().isInternetAvailable(new InternetCallback() {
            @Override
            public void onInternetSuccess() {
                // The listener may have been removed while the check ran; in that case its answer
                // is dropped.
                if (listeners.contains(listener)) {
                    listener.onInternetConnectivityChanged(true);
                }
            }

            @Override
            public void onInternetFailure() {
                if (listeners.contains(listener)) {
                    listener.onInternetConnectivityChanged(false);
                }
            }
        });
    }
}
