/*
 * Holds an SDK error as a fixed code and a message that can be changed later, plus optional
 * sub-statuses and extra details that stay null until their setters are called. The message comes
 * from the caller, from a CEACommunicationsStatus, or from a lookup of the code in that enum.
 */
package com.obreno.cd2.careasyapps;

import com.obreno.cd2.careasyapps.status.CEACommunicationsStatus;
import com.obreno.cd2.careasyapps.status.CEAStatus;

import java.util.List;
import java.util.Map;

/**
 * An error of the CarEasyApps SDK: a status code and its message, with the sub-statuses of the status
 * it came from and any additional information (such as the exception).
 */
public class CeaError {
    private final int code;
    private String message;
    private List<CEAStatus> substatuses;
    private Map<String, Object> additionalInfo;

    public CeaError(int code) {
        // With no message given, the description of the status that has this code is used, so a
        // code of a known CEACommunicationsStatus reads the same as passing that status.
        this(code, describe(code));
    }

    public CeaError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public CeaError(CEACommunicationsStatus status) {
        this(status.getCode(), status.getDescription());
    }

    /**
     * Scans the enum values in order and returns the first description whose code matches; a code
     * that no value has gets an empty message.
     */
    private static String describe(int code) {
        for (CEACommunicationsStatus s : CEACommunicationsStatus.values()) {
            if (s.getCode() == code) {
                return s.getDescription();
            }
        }
        return "";
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<CEAStatus> getSubstatuses() {
        return substatuses;
    }

    public void setSubstatuses(List<CEAStatus> substatuses) {
        this.substatuses = substatuses;
    }

    public Map<String, Object> getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(Map<String, Object> additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    @Override
    public String toString() {
        // Only the code and message are printed; sub-statuses and additional info are left out.
        return "CeaError{" + code + " " + message + "}";
    }
}
