package com.peldeto.bouser.mym.rest.mapping;

/**
 * Gson model of a service listed among a vehicle's contracts: its code, label and status.
 */
public class ServiceInfo {
    private String code;
    private String label;
    private int status;

    public String getCode() { return code; }
    public String getLabel() { return label; }
    public int getStatus() { return status; }
}
