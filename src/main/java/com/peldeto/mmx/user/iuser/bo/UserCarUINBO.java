/*
 * Holds one telematic unit of a user's car as nine strings: vin and uin, then hardware reference,
 * software type and version, TCU model, region and release, and protocol. It is a plain mutable
 * holder: nothing is parsed or checked, and each field stays null until its setter runs.
 */
package com.peldeto.mmx.user.iuser.bo;

/**
 * A telematic unit (TCU) of a user's car, as listed by the TCU service.
 */
public class UserCarUINBO {

    private String vin;
    private String uin;
    private String hwRefNum;
    private String swType;
    private String tcuModel;
    private String tcuRegion;
    private String tcuRelease;
    /**
     * Versions and references are kept as text, so comparing two units' swVersion values is a
     * string comparison, not a numeric one.
     */
    private String swVersion;
    private String protocol;

    public String getVin() { return vin; }
    public void setVin(String vin) { this.vin = vin; }
    public String getUin() { return uin; }
    public void setUin(String uin) { this.uin = uin; }
    public String getHwRefNum() { return hwRefNum; }
    public void setHwRefNum(String hwRefNum) { this.hwRefNum = hwRefNum; }
    public String getSwType() { return swType; }
    public void setSwType(String swType) { this.swType = swType; }
    public String getTcuModel() { return tcuModel; }
    public void setTcuModel(String tcuModel) { this.tcuModel = tcuModel; }
    public String getTcuRegion() { return tcuRegion; }
    public void setTcuRegion(String tcuRegion) { this.tcuRegion = tcuRegion; }
    public String getTcuRelease() { return tcuRelease; }
    public void setTcuRelease(String tcuRelease) { this.tcuRelease = tcuRelease; }
    public String getSwVersion() { return swVersion; }
    public void setSwVersion(String swVersion) { this.swVersion = swVersion; }
    public String getProtocol() { return protocol; }
    public void setProtocol(String protocol) { this.protocol = protocol; }
}
