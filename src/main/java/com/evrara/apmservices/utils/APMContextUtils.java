/*
 * Lazily created singleton holding one Context for the other utilities; getContext returns null
 * until init has been called.
 */
package com.evrara.apmservices.utils;

import android.content.Context;

/**
 * Class APMContextUtils
 */
public class APMContextUtils {
    
    private static APMContextUtils instance = null;
    private Context context;
    
    public static APMContextUtils getInstance()
    {
        if(APMContextUtils.instance == null)
        {
            APMContextUtils.instance = new APMContextUtils();
        }
        return APMContextUtils.instance;
    }
    
    public Context getContext() {
        return context;
    }
    
    public void init(Context context) {
        // Each call replaces the previously stored context.
        this.context = context;
    }
}
