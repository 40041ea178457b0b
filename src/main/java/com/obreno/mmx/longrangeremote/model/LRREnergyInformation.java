/*
 * Holds a vehicle's energy snapshot: type, charge level, consumption, autonomy, last update time
 * and a nested charging record. It is first built from a BDEnergyInformation. Then update
 * refreshes charge level and autonomy from a ChargingState and passes that same state down to the
 * nested LRRChargingInformation. Type, consumption and lastUpdate are set only on construction or
 * through the setters.
 */
package com.obreno.mmx.longrangeremote.model;

import com.obreno.mmx.bigdataconnector.api.models.BDEnergyInformation;
import com.obreno.mmx.longrangeremote.enums.LRREnergyType;
import com.obreno.mmx.longrangeremote.util.EnumExtensionsKt;
import com.obreno.mmx.rczconnector.bo.charging.ChargingState;

import java.util.Date;

public class LRREnergyInformation {
    private LRREnergyType type;
    private double chargingLevel;
    private double consumption;
    private double autonomy;
    private LRRChargingInformation chargingInfo;
    private Date lastUpdate;

    @Deprecated
    private Date updatedAt;

    public LRREnergyInformation(BDEnergyInformation energy) {
        // A null source returns early, leaving chargingInfo null along with the other fields at
        // their defaults.
        if (energy == null) {
            return;
        }
        this.type = EnumExtensionsKt.toLRREnergyType(energy.getType());
        this.chargingLevel = energy.getChargingLevel();
        this.consumption = energy.getConsumption();
        this.autonomy = energy.getAutonomy();
        // Always creates the nested object, even when the source has no charging info, since
        // LRRChargingInformation accepts null and keeps its defaults.
        this.chargingInfo = new LRRChargingInformation(energy.getChargingInfo());
        // The source's lastUpdate feeds lastUpdate; the deprecated updatedAt field is left unset
        // here.
        this.lastUpdate = energy.getLastUpdate();
    }

    /**
     * chargingInfo must be non-null here because it is dereferenced without a check. Objects from
     * the no-arg constructor or from a null source need setChargingInfo first.
     */
    public void update(ChargingState chargingState) {
        if (chargingState == null) return;

        this.chargingLevel = chargingState.getSocBatt();
        this.autonomy = chargingState.getAutonomyZev();

        this.chargingInfo.update(chargingState);
    }

    public LRREnergyInformation() {

    }

    public LRREnergyType getType() {
        return type;
    }

    public void setType(LRREnergyType type) {
        this.type = type;
    }

    public double getChargingLevel() {
        return chargingLevel;
    }

    public void setChargingLevel(double chargingLevel) {
        this.chargingLevel = chargingLevel;
    }

    public double getConsumption() {
        return consumption;
    }

    public void setConsumption(double consumption) {
        this.consumption = consumption;
    }

    public double getAutonomy() {
        return autonomy;
    }

    public void setAutonomy(double autonomy) {
        this.autonomy = autonomy;
    }

    public LRRChargingInformation getChargingInfo() {
        return chargingInfo;
    }

    public void setChargingInfo(LRRChargingInformation chargingInfo) {
        this.chargingInfo = chargingInfo;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }
}
