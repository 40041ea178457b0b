// Stand-in for Google Cloud Messaging's periodic task (scheduler of the not-served GCM library):
// a task run every period seconds, within flex seconds before the end of each period.
package com.google.android.gms.gcm;

public class PeriodicTask extends Task {

    private final long period;
    private final long flex;

    private PeriodicTask(Builder b) {
        super(b.service == null ? null : b.service.getName(), b.tag, b.updateCurrent);
        this.period = b.period;
        this.flex = b.flex < 0 ? b.period : Math.min(b.flex, b.period);
    }

    public long getPeriod() {
        return period;
    }

    public long getFlex() {
        return flex;
    }

    public static class Builder {
        private Class<? extends GcmTaskService> service;
        private String tag;
        private long period = -1;
        private long flex = -1;
        private boolean updateCurrent;

        public Builder setService(Class<? extends GcmTaskService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setPeriod(long seconds) {
            this.period = seconds;
            return this;
        }

        public Builder setFlex(long seconds) {
            this.flex = seconds;
            return this;
        }

        /** Tasks are kept only while the process lives here; the flag is accepted for the callers. */
        public Builder setPersisted(boolean persisted) {
            return this;
        }

        public Builder setRequiredNetwork(int networkState) {
            return this;
        }

        public Builder setUpdateCurrent(boolean updateCurrent) {
            this.updateCurrent = updateCurrent;
            return this;
        }

        public PeriodicTask build() {
            if (service == null || tag == null || period <= 0) {
                throw new IllegalArgumentException("A periodic task needs a service, a tag and a period");
            }
            return new PeriodicTask(this);
        }
    }
}
