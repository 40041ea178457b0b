/*
 * Wraps the InternetAvailabilityChecker singleton behind IInternetHandlerWrapper. Each call
 * fetches the instance again rather than caching it.
 */
package com.obreno.cd2.careasyapps.wrappers;

import com.obreno.cd2.careasyapps.wrappers.interfaces.IInternetHandlerWrapper;
import com.obreno.mmx.internethandler.IInternetConnectivityListener;
import com.obreno.mmx.internethandler.InternetAvailabilityChecker;

/**
 * The internet handler of the app, through its availability checker. Before the checker is
 * initialized the internet counts as unreachable.
 */
public class InternetHandlerWrapper implements IInternetHandlerWrapper {
    @Override
    public void addInternetConnectivityListener(IInternetConnectivityListener listener) {
        InternetAvailabilityChecker checker = InternetAvailabilityChecker.getInstance();
        if (checker != null) {
            checker.addInternetConnectivityListener(listener);
        } else {
            // With no checker, the listener is told once, synchronously, that the internet is
            // unavailable and is not registered. It will hear no later changes.
            listener.onInternetConnectivityChanged(false);
        }
    }

    @Override
    public void removeInternetConnectivityChangeListener(IInternetConnectivityListener listener) {
        InternetAvailabilityChecker checker = InternetAvailabilityChecker.getInstance();
        if (checker != null) {
            // Without a checker there is nothing registered, so removal does nothing.
            checker.removeInternetConnectivityChangeListener(listener);
        }
    }
}
