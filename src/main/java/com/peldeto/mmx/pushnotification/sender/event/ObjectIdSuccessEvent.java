/*
 * Carries the object id NetworkManager received from the server, posted once on the default
 * EventBus.
 */
package com.peldeto.mmx.pushnotification.sender.event;

public class ObjectIdSuccessEvent {
    private String objectId;

    public ObjectIdSuccessEvent(String objectId) {
        this.objectId = objectId;
    }

    public String getObjectId() {
        return objectId;
    }
}
