package com.peldeto.bouser.mym.rest.mapping;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Body of every back-office answer: the payload under "success", and the errors and warnings,
 * each a map from a numeric code (as text) to its label.
 */
public class BOResponse<T> {

    @SerializedName("success")
    private T success;

    @SerializedName("errors")
    private Map<String, String> errors;

    @SerializedName("warnings")
    private Map<String, String> warnings;

    public T getSuccess() {
        return success;
    }

    public Map<String, String> getErrors() {
        return errors;
    }

    public Map<String, String> getWarnings() {
        return warnings;
    }
}
