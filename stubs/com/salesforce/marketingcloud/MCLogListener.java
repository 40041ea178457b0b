// Stand-in for the Salesforce Marketing Cloud SDK (not served; a push and analytics service, so a
// plain stand-in that lets the code run): the listener that receives the SDK's log lines.
package com.salesforce.marketingcloud;

import android.util.Log;

public interface MCLogListener {
    void out(int level, String tag, String message, Throwable throwable);

    /** Writes the SDK's log lines to the Android log. */
    class AndroidLogListener implements MCLogListener {
        @Override
        public void out(int level, String tag, String message, Throwable throwable) {
            Log.println(Math.max(level, Log.VERBOSE), tag, throwable == null ? message : message + "\n" + Log.getStackTraceString(throwable));
        }
    }
}
