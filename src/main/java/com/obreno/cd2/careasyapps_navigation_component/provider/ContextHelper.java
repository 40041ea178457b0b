/*
 * Process-wide holder for one Android Context. getInstance returns null until init has run, and
 * each later init replaces the holder.
 */
package com.obreno.cd2.careasyapps_navigation_component.provider;

import android.content.Context;

public class ContextHelper {

    private static ContextHelper contextHelper;

    private final Context context;

    private ContextHelper(Context context) {
        this.context = context;
    }

    public static ContextHelper getInstance() {
        return contextHelper;
    }

    public static void init(Context context) {
        contextHelper = new ContextHelper(context);
    }

    public Context getContext()
    {
        return context;
    }
}
