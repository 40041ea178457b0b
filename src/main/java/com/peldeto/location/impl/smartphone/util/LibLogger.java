/*
 * Logger for the smartphone location library, tagged "LocalisationSmartphoneLib"; get() builds one
 * instance on the first call and returns it afterwards.
 */
package com.peldeto.location.impl.smartphone.util;

import com.peldeto.mmx.loginfo.util.Logger;

public final class LibLogger extends Logger
{
    private static LibLogger s_sInstance = null;

    private LibLogger()
    {
        super("LocalisationSmartphoneLib");
    }

    public static LibLogger get()
    {
        if (s_sInstance == null)
        {
            s_sInstance = new LibLogger();
        }
        return s_sInstance;
    }
}
