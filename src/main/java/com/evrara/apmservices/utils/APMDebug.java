/*
 * Singleton tracking debug state. It keeps an in-memory mobile flag, a server flag persisted
 * through APMServicesPreferences, and a combined debugMode that updateDebugMode recomputes after
 * every change. init loads the stored server flag, so it should run before isDebugMode is relied
 * on; until then all three flags are false.
 */
package com.evrara.apmservices.utils;

/**
 * Class APMDebug
 */
public class APMDebug {
    
    private static APMDebug instance = null;
    private boolean debugMode;
    private boolean mobileDebugMode;
    private boolean serverDebugMode;
    
    /**
     * Sandbox status is read anew on every recompute, so a sandbox change shows only after the
     * next init or setter call.
     */
    private void updateDebugMode() {
        boolean result = false;
        boolean isSandbox = APMServicesUtils.isSandbox();
        
        if (isSandbox) {
            // Inside the sandbox, either flag turns debug on; for example, mobile true and server
            // false gives true.
            result = this.mobileDebugMode || this.serverDebugMode;
        }
        else {
            result = this.serverDebugMode; // outside sandbox, debug mode depends only on the server debug mode
        }
        
        this.debugMode = result;
    }
    
    
    public static APMDebug getInstance() {
        if(APMDebug.instance == null){
            APMDebug.instance = new APMDebug();
        }
        return APMDebug.instance;
    }
    
    public void init() {
        this.debugMode = false;
        this.mobileDebugMode = false;
        this.serverDebugMode = APMServicesPreferences.getInstance().isServerDebugMode();
        updateDebugMode();
    }
    
    public boolean isDebugMode() {
        return debugMode;
    }
    
    public boolean isMobileDebugMode() {
        return mobileDebugMode;
    }
    
    public boolean isServerDebugMode() {
        return serverDebugMode;
    }
    
    public void setMobileDebugMode(boolean mobileDebugMode) {
        this.mobileDebugMode = mobileDebugMode;
        updateDebugMode();
    }
    
    public void setServerDebugMode(boolean serverDebugMode) {
        this.serverDebugMode = serverDebugMode;
        // Persisted so that the next init restores the same server flag; the mobile flag is not
        // stored and resets to false.
        APMServicesPreferences.getInstance().setServerDebugMode(this.serverDebugMode);
        updateDebugMode();
    }
}
