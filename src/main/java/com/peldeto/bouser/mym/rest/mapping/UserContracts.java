/*
 * Holds a user's contracts and services in separate fields, plus status code constants for callers
 * to compare against. Single contracts are ContractServiceInfo fields, the nac and club groups are
 * lists of them, and generic services are ServiceInfo entries. Nothing here reads the constants or
 * checks the fields; each accessor only reads or replaces a field, and any field the data leaves
 * out stays null.
 */
package com.peldeto.bouser.mym.rest.mapping;

import java.util.ArrayList;
import java.util.List;

public class UserContracts {

    /**
     * Every code except SAMS_ACTIVE, which is 2, lies between 101 and 112; none of them is used
     * inside this class.
     */
    public static final int SAMS_PENDING_SUBSCRIPTION = 103;
    public static final int SAMS_PENDING_DEACTIVATION = 112;
    public static final int SAMS_PENDING_TERMINATION = 109;
    public static final int SAMS_PENDING_ACTIVATION = 101;
    public static final int SAMS_PENDING_CANCELLATION = 105;
    public static final int SAMS_EXPIRED_IN = 107;
    public static final int SAMS_PENDING_IDENTIFICATION = 102;
    public static final int SAMS_CANCELLED = 104;
    public static final int SAMS_PENDING_CREATION = 103;
    public static final int SAMS_EXPIRED = 106;
    public static final int SAMS_FAILED_PAYMENT = 110;
    public static final int SAMS_DEACTIVATED = 111;
    public static final int SAMS_TERMINATED = 108;
    public static final int SAMS_ACTIVE = 2;

    private ContractServiceInfo bta;
    private ContractServiceInfo warranty;
    private ContractServiceInfo flexiLease;
    /**
     * If Gson fills this object, it reads the key remoteLev, the field's own name, even though the
     * accessors are spelled getRemotelev and setRemotelev.
     */
    private ContractServiceInfo remoteLev;
    private ContractServiceInfo tmts;
    private ContractServiceInfo dimbo;
    /**
     * The list fields stay null, not empty, when their key is missing, so callers must check
     * before looping over them.
     */
    private List<ServiceInfo> services;
    private List<ContractServiceInfo> nac;
    private List<ContractServiceInfo> club;

    /**
     * @return The bta
     */
    public ContractServiceInfo getBta() {
        return bta;
    }

    /**
     * @param serviceInfo The bta
     */
    public void setBta(ContractServiceInfo serviceInfo) {
        this.bta = serviceInfo;
    }

    /**
     * @return The warranty
     */
    public ContractServiceInfo getWarranty() {
        return warranty;
    }

    /**
     * @param serviceInfo The warranty
     */
    public void setWarranty(ContractServiceInfo serviceInfo) {
        this.warranty = serviceInfo;
    }

    /**
     * @return The services
     */
    public List<ServiceInfo> getServices() {
        return services;
    }

    /**
     * @param serviceInfo The services
     */
    public void setServices(ArrayList<ServiceInfo> serviceInfo) {
        // Accepts only an ArrayList although the field and getter use List, so a caller holding
        // another List type must copy it first; the list is stored as given.
        this.services = serviceInfo;
    }

    /**
     * @return The nac
     */
    public List<ContractServiceInfo> getNac() {
        // Returns the stored list itself, so changes a caller makes to it show up in this object.
        return nac;
    }

    /**
     * @param serviceInfo The nac
     */
    public void setNac(List<ContractServiceInfo> serviceInfo) {
        this.nac = serviceInfo;
    }

    /**
     * @return The club
     */
    public List<ContractServiceInfo> getClub() {
        return club;
    }

    /**
     * @param serviceInfo The club
     */
    public void setClub(List<ContractServiceInfo> serviceInfo) {
        this.club = serviceInfo;
    }

    public ContractServiceInfo getFlexiLease() {
        return flexiLease;
    }

    public void setFlexiLease(ContractServiceInfo flexiLease) {
        this.flexiLease = flexiLease;
    }

    public ContractServiceInfo getRemotelev() {
        return remoteLev;
    }

    public void setRemotelev(ContractServiceInfo remotelev) {
        this.remoteLev = remotelev;
    }

    public ContractServiceInfo getTmts() {
        return tmts;
    }

    public void setTmts(ContractServiceInfo tmts) {
        this.tmts = tmts;
    }

    public ContractServiceInfo getDimbo() {
        return dimbo;
    }

    public void setDimbo(ContractServiceInfo dimbo) {
        this.dimbo = dimbo;
    }
}
