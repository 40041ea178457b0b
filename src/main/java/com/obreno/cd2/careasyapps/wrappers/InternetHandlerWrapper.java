package com.obreno.cd2.careasyapps.wrappers;

import com.obreno.cd2.careasyapps.wrappers.interfaces.IInternetHandlerWrapper;
import com.obreno.mmx.internethandler.IInternetConnectivityListener;
import com.obreno.mmx.internethandler.InternetAvailabilityChecker;

/** The internet handler of the app, through its availability checker. */
public class InternetHandlerWrapper implements IInternetHandlerWrapper {
    @Override
    public void addInternetConnectivityListener(IInternetConnectivityListener listener) {
        InternetAvailabilityChecker.getInstance().addInternetConnectivityListener(listener);
    }

    @Override
    public void removeInternetConnectivityChangeListener(IInternetConnectivityListener listener) {
        InternetAvailabilityChecker.getInstance().removeInternetConnectivityChangeListener(listener);
    }
}
