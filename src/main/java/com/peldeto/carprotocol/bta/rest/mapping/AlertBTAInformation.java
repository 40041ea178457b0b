package com.peldeto.carprotocol.bta.rest.mapping;

import java.util.List;

/**
 * Alerts of a vehicle returned by the BTA service.
 */
public class AlertBTAInformation {

    private List<AlertBTA> alerts;

    public List<AlertBTA> getAlerts() {
        return alerts;
    }

    /**
     * An alert of the vehicle: code, texts, severity and start date in seconds.
     */
    public static class AlertBTA {

        private String id;
        private String title;
        private String description;
        private String severity;
        private long timeStampBegin;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getSeverity() {
            return severity;
        }

        public long getTimeStampBegin() {
            return timeStampBegin;
        }

    }

}
