/*
 * Tracks a device status and an opt-in flag, both -1 by default. The query methods map opt-in 0, 1
 * and -1 to accepted, refused and not set, and status 1 and 2 to sample and off.
 * initWithJSONObject reads only deviceStatus, so optIn changes only through setDeviceOptIn.
 * toJSONObject writes both.
 */
package com.evrara.apmservices.model;

import com.evrara.apmservices.model.abs.APMModel;
import com.evrara.apmservices.utils.APMServicesDataUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class APMDevice extends APMModel implements Serializable
{
    private static final long serialVersionUID = 1L;

    private Integer deviceStatus = -1;
    private Integer optIn = -1;

    /**
     * A null opt-in is replaced by -1 and stored, so after setDeviceOptIn(null) the device reads
     * as not set.
     */
    public Integer getDeviceOptIn()
    {
        if (this.optIn == null)
        {
            this.optIn = -1;
        }

        return this.optIn;
    }

    public Integer getDeviceStatus()
    {
        if (this.deviceStatus == null)
        {
            this.deviceStatus = -1;
        }

        return this.deviceStatus;
    }

    public void initWithJSONObject(JSONObject jsonObject)
    {
        // Without a "deviceStatus" key the current status is kept, not reset to -1.
        if ((jsonObject != null) && jsonObject.has("deviceStatus"))
        {
            this.deviceStatus = APMServicesDataUtils.integerForKey(jsonObject, "deviceStatus", -1);
        }
    }

    public boolean isDeviceOptInAccepted()
    {
        // Comparing the Integer with an int literal unboxes it, so this compares values, not
        // references.
        return (this.getDeviceOptIn() == 0);
    }

    public boolean isDeviceOptInNotSet()
    {
        return (this.getDeviceOptIn() == -1);
    }

    public boolean isDeviceOptInRefused()
    {
        return (this.getDeviceOptIn() == 1);
    }

    public boolean isDeviceStatusOff()
    {
        return this.deviceStatus == 2;
    }

    public boolean isDeviceStatusSample()
    {
        return this.deviceStatus == 1;
    }

    /**
     * Any status other than 1 or 2 counts as valid; for example 0 and -1 are both valid.
     */
    public boolean isDeviceStatusValid()
    {
        return !this.isDeviceStatusSample() && !this.isDeviceStatusOff();
    }

    public void setDeviceOptIn(final Integer optIn)
    {
        this.optIn = optIn;
    }

    public void setDeviceStatus(final Integer deviceStatus)
    {
        this.deviceStatus = deviceStatus;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException
    {
        JSONObject jsonObject = super.toJSONObject();

        if (this.deviceStatus != null)
        {
            jsonObject.put("deviceStatus", this.deviceStatus);
        }

        if (this.optIn != null)
        {
            jsonObject.put("optIn", this.optIn);
        }

        return jsonObject;
    }
}
