// Stand-in for the Salesforce Marketing Cloud SDK (not served; push and analytics): the outcome of
// SFMCSdk.configure (1 success, -1 failure).
package com.salesforce.marketingcloud.sfmcsdk;

public final class InitializationStatus {
    public static final int SUCCESS = 1;
    public static final int FAILURE = -1;

    private final int status;

    public InitializationStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
