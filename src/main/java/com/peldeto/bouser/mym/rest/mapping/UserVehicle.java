/*
 * Plain Gson model of one vehicle as received from or sent to a REST service. Gson fills the
 * fields by reflection: annotated fields take the JSON key in @SerializedName, and the others take
 * their own Java field name. The nested VehicleMileage class carries the odometer reading, its
 * source and its timestamp. The string constants are declared here for use elsewhere, since no
 * method in this class reads them.
 */
package com.peldeto.bouser.mym.rest.mapping;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserVehicle {

    /**
     * Public string codes kept as constants; no method in this class compares any field against
     * them.
     */
    public static final String SCAN_VEHICLE = "scan";
    public static final String PROTOCOL_BTA_V2 = "bta";
    public static final String PROTOCOL_SMARTAPPS_V1 = "smartappsv1";
    public static final String START_VEHICLE = "start";
    public static final String REMOTELEV = "remotelev";
    public static final String MAPCARE = "mapcare";
    public static final String NAC_UPDATE_SOFTWARE = "update_software_nac";
    public static final String RCC_UPDATE_SOFTWARE = "update_software_rcc";
    public static final String NAC = "nac";
    public static final String NAVCOZAR = "navcozar";
    public static final String MOBILITY_PASS_V2 = "mobility_pass";
    public static final String CEA = "cea";
    public static final String TMTS = "tmts";
    public static final String NAC_UPDATE_CARTO = "update_carto_nac";
    public static final String RACCESS = "raccess";
    public static final String REMOTE_DEMO = "remote_demo";
    public static final String DEVICE_RCC = "device_rcc";
    public static final String ZAR = "zar";
    public static final String KUANTIC = "kuantic";
    public static final String DEVICE_NAC = "device_nac";
    public static final String DIMBO = "dimbo";
    public static final String CONNECTED_CAM = "connectedcam";
    public static final String BSRF = "bsrf";
    public static final String DSCP = "dscp";
    public static final String O2X = "o2x";
    public static final String SCAN_VEHICLE_V2 = "scanv2";

    private String lcdv;
    private String label;
    /**
     * The annotation fixes the JSON key as "visual", so this Java field can be renamed without
     * changing the payload.
     */
    private @SerializedName("visual")
    String visualUrl;
    private @SerializedName("short_label")
    String shortLabel;
    private String vin;
    /**
     * Stays null when the key is absent from the JSON, because Gson leaves missing fields at their
     * Java default.
     */
    private List<String> eligibility;
    private @SerializedName("attributes")
    List<String> attributes;
    private VehicleMileage mileage;
    private String command;
    /**
     * A primitive, so it reads 0 when "command_step" is absent and can't tell "missing" from an
     * explicit 0.
     */
    private @SerializedName("command_step")
    int commandStep;
    private Order order;
    private @SerializedName("services_connected")
    List<ServicesConnected> servicesConnected;
    /**
     * The upper-case field name is irrelevant to the payload; the key is "oid_en_command".
     */
    @SerializedName("oid_en_command")
    private String OIDInCommand;
    /**
     * Primitive long, so an absent "review_max_date" leaves 0 rather than null; the same holds for
     * the two fields below.
     */
    @SerializedName("review_max_date")
    private long reviewMaxDate;

    @SerializedName("warranty_start_date")
    private long warrantyStartDate;
    @SerializedName("type_vehicle")
    private int typeVehicle;

    /**
     * This field has a getter but no setter, so it is only set through deserialization.
     */
    public List<String> getAttributes() {
        return attributes;
    }

    public String getLcdv() {
        return lcdv;
    }

    public void setLcdv(String lcdv) {
        this.lcdv = lcdv;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getVisualUrl() {
        return visualUrl;
    }

    public void setVisualUrl(String visualUrl) {
        this.visualUrl = visualUrl;
    }

    public String getShortLabel() {
        return shortLabel;
    }

    public void setShortLabel(String shortLabel) {
        this.shortLabel = shortLabel;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public List<String> getEligibility() {
        return eligibility;
    }

    public void setEligibility(List<String> eligibility) {
        this.eligibility = eligibility;
    }

    public VehicleMileage getMileage() {
        return mileage;
    }

    public void setMileage(VehicleMileage mileage) {
        this.mileage = mileage;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public int getCommandStep() {
        return commandStep;
    }

    public void setCommandStep(int commandStep) {
        this.commandStep = commandStep;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public long getWarrantyStartDate() {
        return warrantyStartDate;
    }

    public void setWarrantyStartDate(long warrantyStartDate) {
        this.warrantyStartDate = warrantyStartDate;
    }

    public long getReviewMaxDate() {
        return reviewMaxDate;
    }

    public void setReviewMaxDate(long reviewMaxDate) {
        this.reviewMaxDate = reviewMaxDate;
    }

    public List<ServicesConnected> getServicesConnected() {
        return servicesConnected;
    }

    public void setServicesConnected(List<ServicesConnected> servicesConnected) {
        this.servicesConnected = servicesConnected;
    }

    public int getTypeVehicle() {
        return typeVehicle;
    }

    public void setTypeVehicle(int typeVehicle) {
        this.typeVehicle = typeVehicle;
    }

    public String getOIDInCommand() {
        return OIDInCommand;
    }

    public void setOIDInCommand(String OIDInCommand) {
        this.OIDInCommand = OIDInCommand;
    }

    /**
     * Odometer record nested under the vehicle's "mileage" key; its only constructor sets all
     * three fields at once.
     */
    public static class VehicleMileage {
        /**
         * Bound to the JSON key "value", while the Java name stays "mileage".
         */
        private @SerializedName("value")
        double mileage;

        /**
         * source and timestamp have no annotation, so their JSON keys are "source" and
         * "timestamp".
         */
        private int source;
        private long timestamp;

        public VehicleMileage(double mileage, int source, long timestamp) {
            this.mileage = mileage;
            this.source = source;
            this.timestamp = timestamp;
        }

        public double getMileage() {
            return mileage;
        }

        public void setMileage(double mileage) {
            this.mileage = mileage;
        }

        public int getSource() {
            return source;
        }

        public void setSource(int source) {
            this.source = source;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }

}
