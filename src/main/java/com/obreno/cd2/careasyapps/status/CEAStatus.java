package com.obreno.cd2.careasyapps.status;

import java.util.ArrayList;
import java.util.List;

/**
 * A status of the CEA SDK: a code with its description, the exception that caused it (if any) and
 * the sub-statuses that detail it. OTA statuses are marked so the session routes them to OTA listeners.
 */
public class CEAStatus {
    private int code;
    private String description;
    private Exception exception;
    private boolean otaStatus;
    private List<CEAStatus> subStatuses = new ArrayList<>();

    public CEAStatus() {
        this(CEACommunicationsStatus.OK);
    }

    public CEAStatus(int code) {
        this.code = code;
        CEACommunicationsStatus known = null;
        for (CEACommunicationsStatus s : CEACommunicationsStatus.values()) {
            if (s.getCode() == code) known = s;
        }
        this.description = known != null ? known.getDescription() : CEASDKErrors.getFromCode(code).getDescription();
    }

    public CEAStatus(CEACommunicationsStatus status) {
        this.code = status.getCode();
        this.description = status.getDescription();
    }

    public CEAStatus(CEASDKErrors error) {
        this.code = error.getCode();
        this.description = error.getDescription();
    }

    public CEAStatus(CEASDKErrors error, Exception exception) {
        this(error);
        this.exception = exception;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public Exception getException() {
        return exception;
    }

    public void addSubStatus(CEAStatus subStatus) {
        subStatuses.add(subStatus);
    }

    public List<CEAStatus> getSubStatuses() {
        return subStatuses;
    }

    public void setSubStatuses(List<CEAStatus> subStatuses) {
        this.subStatuses = subStatuses;
    }

    /** Whether sub-statuses were added to this status. */
    public boolean hasElements() {
        return !subStatuses.isEmpty();
    }

    public void setOTAStatus() {
        this.otaStatus = true;
    }

    public boolean isOTAStatus() {
        return otaStatus;
    }

    @Override
    public String toString() {
        return "CEAStatus{" + code + " " + description + ", subStatuses=" + subStatuses + "}";
    }
}
