/*
 * Handles a system locale-change broadcast by reloading the culture configuration, using the saved
 * culture if one exists and the default file otherwise.
 */
package com.peldeto.cultureconfigurationlib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.logger.MyMLogger;

/**
 * The Receiver to reload the correct CultureConfiguration file when the system language is changed.
 */

public class LocaleChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MyMLogger.INSTANCE.d("Locale changed in system parameter");
        // A new service is built from the given context on every broadcast, so this receiver keeps
        // no state between calls.
        CultureConfigurationService cultureConfigurationService = new CultureConfigurationService(context);
        String locale = cultureConfigurationService.getSavedCulture();
        // A null value means no culture was saved, so the default file is loaded instead.
        if (locale != null) {
            cultureConfigurationService.loadCultureFile(locale);
        } else {
            cultureConfigurationService.loadDefaultCultureFile();
        }
    }
}
