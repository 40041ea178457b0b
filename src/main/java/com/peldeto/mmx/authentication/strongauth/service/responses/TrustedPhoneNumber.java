/*
 * Gson response model that holds the trusted mobile phone number, read from the JSON field
 * mobile_phone.
 */
package com.peldeto.mmx.authentication.strongauth.service.responses;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.peldeto.mmx.authentication.strongauth.BaseResponse;

public class TrustedPhoneNumber extends BaseResponse {


    @SerializedName(value = "mobile_phone")
    @Expose
    private String mobilePhone;

    public String getMobilePhone() {
        return mobilePhone;
    }

    /**
     * @return The string representation of object.
     */
    @Override
    public String toString() {
        // A plain new Gson ignores @Expose, so this writes every non-transient field, including
        // any inherited from BaseResponse.
        return new Gson().toJson(this);
    }
}
