/*
 * Gson builds this tree from the back office's JSON. The root points to a list of Pas and to a
 * Controls wrapper. Each Pas points to its Theo, Calc, Label list, Performed and Operation, each
 * Performed to a Repairer, and each Control reuses Performed. Forfait nests into itself through
 * subPackages. Missing keys leave primitives at 0 or false and objects and lists null, so callers
 * check each level.
 */
package com.peldeto.bouser.mym.rest.mapping;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

/**
 * Gson model of a vehicle's maintenance plan: its steps ("pas"), the technical checks
 * ("controls") and the days and distance left before the next maintenance. Dates are epoch
 * seconds.
 */
public class GetMaintenanceInfo {

    private String vin;
    private long mileage;
    /**
     * Epoch seconds as a long; multiply by 1000L before building a Date or comparing with
     * System.currentTimeMillis(), which use milliseconds.
     */
    @SerializedName("last_update")
    private long lastUpdate;
    private String type;
    /**
     * A primitive int, so it reads 0 both when the key is missing and when the server sends 0.
     */
    @SerializedName("days_before_maintenance")
    private int daysBeforeMaintenance;
    @SerializedName("mileage_before_maintenance")
    private long mileageBeforeMaintenance;
    /**
     * null, not empty, when the answer has no "pas" key.
     */
    private List<Pas> pas;
    /**
     * A wrapper whose list sits under "list", so reaching the checks takes getControls().getList()
     * with a null check at each step.
     */
    private Controls controls;
    /** For a car followed by interventions instead of steps: its registration date and interventions. */
    private Date registrationDate;
    /**
     * Reuses the Intervention type of MaintenanceInterventionsInfo instead of declaring one here.
     */
    private List<MaintenanceInterventionsInfo.Intervention> interventions;
    /** Whether the user has maintenance performed on record. */
    private boolean performedMaintenances;

    public String getVin() { return vin; }
    public long getMileage() { return mileage; }
    public long getLastUpdate() { return lastUpdate; }
    public String getType() { return type; }
    public int getDaysBeforeMaintenance() { return daysBeforeMaintenance; }
    public long getMileageBeforeMaintenance() { return mileageBeforeMaintenance; }
    public List<Pas> getPas() { return pas; }
    public Controls getControls() { return controls; }
    /**
     * Unlike the epoch-second longs, registrationDate is a Date, parsed according to the Gson date
     * settings in use.
     */
    public Date getRegistrationDate() { return registrationDate; }
    public List<MaintenanceInterventionsInfo.Intervention> getInterventions() { return interventions; }
    public boolean getPerformedMaintenances() { return performedMaintenances; }

    /** One maintenance step: its theoretical and computed due points and what was done. */
    public static class Pas {
        private int category;
        private String reference;
        private String source;
        private Theo theo;
        private Calc calc;
        private List<Label> labels;
        /**
         * A primitive int here, so a missing key reads 0, while Control keeps isPerformed as a
         * nullable Integer.
         */
        @SerializedName("is_performed")
        private int isPerformed;
        private Performed performed;
        /**
         * Reuses OperationForfait.Operation, the model returned by the operations calls.
         */
        private OperationForfait.Operation operation;

        public int getCategory() { return category; }
        public String getReference() { return reference; }
        public String getSource() { return source; }
        public Theo getTheo() { return theo; }
        public Calc getCalc() { return calc; }
        public List<Label> getLabels() { return labels; }
        public int getIsPerformed() { return isPerformed; }
        public Performed getPerformed() { return performed; }
        public OperationForfait.Operation getOperation() { return operation; }
    }

    public static class Theo {
        /**
         * age is a float, so a fractional value such as 1.5 is kept, while ageId holds a whole
         * number.
         */
        private float age;
        private long mileage;
        /**
         * The JSON key "date" lands in dateTimestamp; Calc uses the same mapping.
         */
        @SerializedName("date")
        private long dateTimestamp;
        @SerializedName("age_id")
        private int ageId;
        /**
         * Both ids are ints; RestAPI.getOperationsForMaintenanceStep takes ageId as an int and
         * mileageId as a long, so getMileageId() widens to long without a cast.
         */
        @SerializedName("mileage_id")
        private int mileageId;

        public float getAge() { return age; }
        public long getMileage() { return mileage; }
        public long getDateTimestamp() { return dateTimestamp; }
        public int getAgeId() { return ageId; }
        public int getMileageId() { return mileageId; }
    }

    /**
     * Same mileage and "date" keys as Theo, without the ids.
     */
    public static class Calc {
        private long mileage;
        @SerializedName("date")
        private long dateTimestamp;

        public long getMileage() { return mileage; }
        public long getDateTimestamp() { return dateTimestamp; }
    }

    public static class Label {
        private String title;
        private List<String> details;

        public String getTitle() { return title; }
        public List<String> getDetails() { return details; }
    }

    /** The record of a step or check being performed, as stored by the back office. */
    public static class Performed {
        /**
         * Same int type as the performedId path value of RestAPI.removeMaintenancePerformed.
         */
        private int id;
        @SerializedName("created")
        private long createdTimestamp;
        @SerializedName("updated")
        private long updatedTimestamp;
        private float cost;
        private String comments;
        private long mileage;
        /**
         * null when the answer has no repairer object.
         */
        private Repairer repairer;

        public int getId() { return id; }
        public long getCreatedTimestamp() { return createdTimestamp; }
        public long getUpdatedTimestamp() { return updatedTimestamp; }
        public float getCost() { return cost; }
        public String getComments() { return comments; }
        public long getMileage() { return mileage; }
        public Repairer getRepairer() { return repairer; }
    }

    public static class Repairer {
        private boolean authorized_dealer;
        private String name;
        private String city;
        private String address;
        private String zip_code;

        public boolean isAuthorized_dealer() { return authorized_dealer; }
        public String getName() { return name; }
        public String getCity() { return city; }
        public String getAddress() { return address; }
        public String getZip_code() { return zip_code; }
    }

    public static class Controls {
        private List<Control> list;

        public List<Control> getList() { return list; }
    }

    /** A package (forfait) of an operation, with its sub-packages. */
    public static class Forfait {
        private String reference;
        @SerializedName("reference_tp")
        private String referenceTp;
        private String title;
        private List<String> description;
        private String nature;
        @SerializedName("niveau_zt")
        private String niveauZt;
        private String operation;
        @SerializedName("type_operation")
        private String typeOperation;
        @SerializedName("type_btob")
        private String typeBtob;
        /**
         * A whole-number int; Gson rejects a fractional JSON number such as 12.5 for this field.
         */
        private int price;
        /**
         * Each Forfait can hold more of its own kind, so walking all packages has to recurse, and
         * subPackages is null when the key is missing.
         */
        @SerializedName("sub_packages")
        private List<Forfait> subPackages;

        public String getReference() { return reference; }
        public String getReferenceTp() { return referenceTp; }
        public String getTitle() { return title; }
        public List<String> getDescription() { return description; }
        public String getNature() { return nature; }
        public String getNiveauZt() { return niveauZt; }
        public String getOperation() { return operation; }
        public String getTypeOperation() { return typeOperation; }
        public String getTypeBtob() { return typeBtob; }
        public int getPrice() { return price; }
        public List<Forfait> getSubPackages() { return subPackages; }
    }
}
