package com.obreno.mmx.internethandler;

/** Told whether the internet can be reached, when asked and whenever the network changes. */
public interface IInternetConnectivityListener {
    void onInternetConnectivityChanged(boolean isInternetAvailable);
}
