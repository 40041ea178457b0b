/*
 * Holds a vehicle's maintenance interventions, with its registration date and VIN, and turns each
 * intervention's due and overdue date strings into Date values on request. Due keeps the raw date
 * string and mileage. Intervention holds a due and an overdue Due and parses their dates with its
 * own yyyy-MM-dd formatter only when getDateDue or getDateOverdue is called. Both methods return
 * null when there is nothing to parse or parsing fails.
 */
package com.peldeto.bouser.mym.rest.mapping;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MaintenanceInterventionsInfo {

    @Expose
    @SerializedName("interventions")
    private List<Intervention> interventions;

    @Expose
    @SerializedName("registrationDate")
    private Date registrationDate;

    private String vin;

    public List<Intervention> getInterventions() {
        return interventions;
    }

    public void setInterventions(List<Intervention> interventions) {
        this.interventions = interventions;
    }

    public Date getRegistrationDate() {
        return registrationDate;
    }

    public void setRegistrationDate(Date registrationDate) {
        this.registrationDate = registrationDate;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    @Override
    public String toString() {
        // Prints the interventions through their own toString and leaves out vin.
        return "MaintenanceInfoOV{" +
                "interventions=" + interventions +
                ", registrationDate=" + registrationDate +
                '}';
    }

    public static class Due {
        @SerializedName("date")
        private String dateDue;

        /**
         * Stays 0 when the key is absent, which looks the same as a real mileage of 0.
         */
        @SerializedName("mileage")
        private int mileageDue;

        public void setDateDue(String dateDue) {
            this.dateDue = dateDue;
        }

        public void setMileageDue(int mileageDue) {
            this.mileageDue = mileageDue;
        }

        public String getDateDue() {
            return dateDue;
        }

        public int getMileageDue() {
            return mileageDue;
        }

        @Override
        public String toString() {
            return "Due{" +
                    "dateDue='" + dateDue + '\'' +
                    ", mileageDue=" + mileageDue +
                    '}';
        }
    }

    public static class Intervention {
        @Expose
        @SerializedName("id")
        private int id;

        @Expose
        @SerializedName("label")
        private String label;

        @Expose
        private Due due;

        @Expose
        private Due overdue;

        /**
         * Each Intervention gets its own formatter. SimpleDateFormat is lenient by default, so an
         * out-of-range month or day rolls over instead of failing. parse reads only a leading
         * match, so trailing text such as a time part is ignored. The result is midnight in the
         * device's default time zone.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");


        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public Due getDue() {
            return due;
        }

        public void setDue(Due due) {
            this.due = due;
        }

        public Due getOverdue() {
            return overdue;
        }

        public void setOverdue(Due overdue) {
            this.overdue = overdue;
        }

        /**
         * Returns null when due is missing, when its date string is null or empty, or when the
         * string does not start with a yyyy-MM-dd date; a ParseException is printed, not thrown.
         */
        public Date getDateDue() {
            if (due != null) {
                if (!TextUtils.isEmpty(due.getDateDue())) {
                    try {
                        return dateFormat.parse(due.getDateDue());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        /**
         * Same steps as getDateDue applied to overdue; its date is also read through
         * Due.getDateDue because both use the Due type.
         */
        public Date getDateOverdue() {
            if (overdue != null) {
                if (!TextUtils.isEmpty(overdue.getDateDue())) {
                    try {
                        return dateFormat.parse(overdue.getDateDue());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        /**
         * Prints due but leaves out overdue.
         */
        @Override
        public String toString() {
            return "InterventionOV{" +
                    "id=" + id +
                    ", label='" + label + '\'' +
                    ", due=" + due +
                    '}';
        }
    }
}
