package com.obreno.cd2.careasyapps.wrappers.interfaces;

import com.obreno.mmx.internethandler.IInternetConnectivityListener;

/** Access to the internet handler, replaceable (for example in tests). */
public interface IInternetHandlerWrapper {
    void addInternetConnectivityListener(IInternetConnectivityListener listener);

    void removeInternetConnectivityChangeListener(IInternetConnectivityListener listener);
}
