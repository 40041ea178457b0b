package com.peldeto.mmx.authentication.brandid.manager.object.event;

/** Posted on the default EventBus with the object id BrandID returned. */
public class BIDObjectIdSuccessEvent {

    private final String objectId;

    public BIDObjectIdSuccessEvent(String objectId) {
        this.objectId = objectId;
    }

    public String getObjectId() {
        return objectId;
    }
}
