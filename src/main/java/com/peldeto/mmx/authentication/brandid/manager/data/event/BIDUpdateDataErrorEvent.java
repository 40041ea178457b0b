package com.peldeto.mmx.authentication.brandid.manager.data.event;

/** Posted on the default EventBus when a BrandID call fails. */
public class BIDUpdateDataErrorEvent {
}
