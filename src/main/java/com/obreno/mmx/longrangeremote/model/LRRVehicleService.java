package com.obreno.mmx.longrangeremote.model;

import com.obreno.mmx.bigdataconnector.api.models.BDVehicleService;
import com.obreno.mmx.longrangeremote.enums.LRRServiceType;
import com.obreno.mmx.longrangeremote.util.EnumExtensionsKt;

import java.util.Date;

/**
 * Service of the vehicle (electric or hybrid) and when it was last updated, read from the vehicle data.
 */
public class LRRVehicleService {
    private LRRServiceType type;
    private Date updatedAt;

    public LRRVehicleService(BDVehicleService service) {
        this.type = EnumExtensionsKt.toLRRServiceType(service.getType());
        this.updatedAt = service.getUpdatedAt();
    }

    public LRRServiceType getType() {
        return type;
    }
}
