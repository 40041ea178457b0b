package com.peldeto.mmx.authentication.brandid.manager.data.event;

/** Posted on the default EventBus when BrandID accepted a data update. */
public class BIDUpdateDataSuccessEvent {
}
