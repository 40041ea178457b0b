package com.peldeto.bouser.mym.bo;

/**
 * The back office's update rules: the date a new release starts (startDateNR) and the date the
 * certificate ends (endDateCertif), both in seconds, the lowest supported Android and app versions
 * and the version online.
 */
public class ManagementUpdateValues {
    private long startDateNR;
    private Long endDateCertif;
    private String osVersionMin;
    private String mymVersionMin;
    private String mymVersionOnline;

    public long getStartDateNR() { return startDateNR; }
    public void setStartDateNR(long startDateNR) { this.startDateNR = startDateNR; }
    public Long getEndDateCertif() { return endDateCertif; }
    public void setEndDateCertif(Long endDateCertif) { this.endDateCertif = endDateCertif; }
    public String getOsVersionMin() { return osVersionMin; }
    public void setOsVersionMin(String osVersionMin) { this.osVersionMin = osVersionMin; }
    public String getMymVersionMin() { return mymVersionMin; }
    public void setMymVersionMin(String mymVersionMin) { this.mymVersionMin = mymVersionMin; }
    public String getMymVersionOnline() { return mymVersionOnline; }
    public void setMymVersionOnline(String mymVersionOnline) { this.mymVersionOnline = mymVersionOnline; }
}
