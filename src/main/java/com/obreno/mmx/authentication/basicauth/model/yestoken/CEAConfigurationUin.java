/*
 * Gson-mapped holder for one string stored under the literal JSON key
 * "CEA.VehicleData.Configuration.UIN". The field starts as null, so a payload without that key
 * leaves the getter returning null.
 */
package com.obreno.mmx.authentication.basicauth.model.yestoken;

import com.google.gson.annotations.SerializedName;

public class CEAConfigurationUin {

    /**
     * The dotted name is matched as one whole key by Gson, not as a nested object path.
     */
    @SerializedName("CEA.VehicleData.Configuration.UIN")
    private String configurationUin = null;

    public CEAConfigurationUin() {}

    /**
     * Getter
     * @return configurationUin
     */
    public String getConfigurationUin() {
        return configurationUin;
    }

    /**
     * Setter
     * @param configurationUin
     */
    public void setConfigurationUin(String configurationUin) {
        this.configurationUin = configurationUin;
    }

    @Override
    public String toString() {
        return "CEAConfigurationUin{" +
                "configurationUin='" + configurationUin + '\'' +
                '}';
    }
}
