/*
 * Holds a dealer's list of operations as Gson parses it. Each Operation carries display data,
 * flag-like integers and its packages, typed as the Forfait model also used for maintenance info,
 * so both responses share one package shape.
 */
package com.peldeto.bouser.mym.rest.mapping;

import java.util.List;

/**
 * Gson model of the operations a vehicle can have done at a dealer, each with its packages.
 */
public class OperationForfait {
    /**
     * Null when the key is absent from the JSON.
     */
    private List<Operation> operations;

    public List<Operation> getOperations() { return operations; }

    public static class Operation {
        private int id;
        private int type;
        private String title;
        private String code;
        private String icon;
        /**
         * Plain ints, so a missing key reads as 0.
         */
        private int maintenance;
        private int security;
        private List<String> alerts;
        private List<GetMaintenanceInfo.Forfait> packages;

        public int getId() { return id; }
        public int getType() { return type; }
        public String getTitle() { return title; }
        public String getCode() { return code; }
        public String getIcon() { return icon; }
        public int getMaintenance() { return maintenance; }
        public int getSecurity() { return security; }
        public List<String> getAlerts() { return alerts; }
        public List<GetMaintenanceInfo.Forfait> getPackages() { return packages; }
    }
}
