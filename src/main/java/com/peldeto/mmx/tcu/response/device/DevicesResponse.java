/*
 * Gson-mapped JSON entry for one device in the tcus array, with eight string fields whose
 * @SerializedName keys equal the field names, plus the inherited returnCode. Each field has a
 * plain getter and setter, and any key missing from the JSON leaves its field null. toString
 * prints all eight fields in declaration order, wraps each value in single quotes and leaves out
 * returnCode.
 */
package com.peldeto.mmx.tcu.response.device;

import com.google.gson.annotations.SerializedName;
import com.peldeto.mmx.tcu.response.TCUBaseResponse;

public class DevicesResponse extends TCUBaseResponse {

    /**
     * Each key matches its field name, so renaming a field here keeps the JSON mapping, while
     * changing an annotation value breaks it.
     */
    @SerializedName("uin")
    private String uin;
    @SerializedName("hwRefNum")
    private String hwRefNum;
    @SerializedName("swType")
    private String swType;
    @SerializedName("tcuModel")
    private String tcuModel;
    @SerializedName("tcuRegion")
    private String tcuRegion;
    @SerializedName("tcuRelease")
    private String tcuRelease;
    @SerializedName("swVersion")
    private String swVersion;
    @SerializedName("protocol")
    private String protocol;

    public String getUin() {
        return uin;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public String getHwRefNum() {
        return hwRefNum;
    }

    public void setHwRefNum(String hwRefNum) {
        this.hwRefNum = hwRefNum;
    }

    public String getSwType() {
        return swType;
    }

    public void setSwType(String swType) {
        this.swType = swType;
    }

    public String getTcuModel() {
        return tcuModel;
    }

    public void setTcuModel(String tcuModel) {
        this.tcuModel = tcuModel;
    }

    public String getTcuRegion() {
        return tcuRegion;
    }

    public void setTcuRegion(String tcuRegion) {
        this.tcuRegion = tcuRegion;
    }

    public String getTcuRelease() {
        return tcuRelease;
    }

    public void setTcuRelease(String tcuRelease) {
        this.tcuRelease = tcuRelease;
    }

    public String getSwVersion() {
        return swVersion;
    }

    public void setSwVersion(String swVersion) {
        this.swVersion = swVersion;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    @Override
    public String toString() {
        // For example, with uin set to A1 and the rest unset, this prints
        // DevicesResponse{uin='A1', hwRefNum='null', ...}, since string concatenation renders null
        // as the word null.
        return "DevicesResponse{" +
                "uin='" + uin + '\'' +
                ", hwRefNum='" + hwRefNum + '\'' +
                ", swType='" + swType + '\'' +
                ", tcuModel='" + tcuModel + '\'' +
                ", tcuRegion='" + tcuRegion + '\'' +
                ", tcuRelease='" + tcuRelease + '\'' +
                ", swVersion='" + swVersion + '\'' +
                ", protocol='" + protocol + '\'' +
                '}';
    }
}
