package com.peldeto.mmx.authentication.brandid.manager.object.event;

/** Posted on the default EventBus when a BrandID call fails. */
public class BIDObjectIdErrorEvent {
}
