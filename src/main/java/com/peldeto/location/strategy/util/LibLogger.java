package com.peldeto.location.strategy.util;

import com.peldeto.mmx.loginfo.util.Logger;

public final class LibLogger extends Logger
{
    private static LibLogger sInstance;

    /**
     * Constructeur du logger de la stratégie localisation
     */
    private LibLogger()
    {
        super("LocalisationStrategyLib");
    }

    /**
     * Récupérer une instance du logger de la stratégie localisation
     *
     * @return instance du logger
     */
    public static LibLogger get()
    {
        // Creates the logger on first call; later calls return that same instance, named
        // LocalisationStrategyLib.
        if (null == sInstance)
        {
            sInstance = new LibLogger();
        }

        return sInstance;
    }
}
