/*
 * Plain mutable model of a device, holding eight string properties, each read and written through
 * a matching getter and setter with no checks. It mirrors the fields of DevicesResponse but
 * carries no JSON annotations and does not extend TCUBaseResponse, so converting between the two
 * means copying each field by hand.
 */
package com.peldeto.mmx.tcu.model;

public class Device {
    /**
     * Every field starts as null until its setter is called.
     */
    private String uin;
    private String hwRefNum;
    private String swType;
    private String tcuModel;
    private String tcuRegion;
    private String tcuRelease;
    private String swVersion;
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
}
