package com.peldeto.cultureconfigurationlib.service;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Holds the locale chosen through {@link CultureConfigurationService} and gives contexts whose
 * resources use it.
 */
public final class CultureConfigurationContext {

    private static CultureConfigurationContext sInstance;

    private Locale currentLocale;

    private CultureConfigurationContext() {
    }

    public static synchronized CultureConfigurationContext getInstance() {
        if (sInstance == null) {
            sInstance = new CultureConfigurationContext();
        }
        return sInstance;
    }

    /**
     * Sets the locale of the application and applies it to the resources of the given context.
     */
    @SuppressWarnings("deprecation")
    public void setCurrentLocale(Context context, Locale locale) {
        currentLocale = locale;
        if (context != null) {
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            configuration.setLocale(locale);
            context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        }
    }

    /**
     * @return the locale set last, or the default locale while none is set
     */
    public Locale getCurrentLocale() {
        return currentLocale != null ? currentLocale : Locale.getDefault();
    }

    /**
     * @return a context whose resources use the current locale
     */
    public Context getWrappedContext(Context base) {
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(getCurrentLocale());
        return base.createConfigurationContext(configuration);
    }
}
