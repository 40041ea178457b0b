/*
 * Mutable pair of a subscription's signal name, meaning its data model's attribute ID, and its
 * status code, stored per message id by CeaRemoteEndpointSubscriptions.
 */
package com.obreno.cd2.careasyapps.endpoints.helpers;

public class CeaSubscriptionData {

    private String signalName;
    private int status;

    /**
     * Package-private, so only helpers create entries.
     */
    CeaSubscriptionData(String signalName,int status){

        this.signalName = signalName;
        this.status = status;
    }

    public String getSignalName() {
        return signalName;
    }

    public void setSignalName(String signalName) {
        this.signalName = signalName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
