// Stand-in for the Salesforce Marketing Cloud SDK (not served; push and analytics): the outcome of
// MarketingCloudSdk.init.
package com.salesforce.marketingcloud;

public final class InitializationStatus {
    public enum Status { SUCCESS, FAILED }

    private final Status status;

    public InitializationStatus(Status status) {
        this.status = status;
    }

    public Status status() {
        return status;
    }
}
