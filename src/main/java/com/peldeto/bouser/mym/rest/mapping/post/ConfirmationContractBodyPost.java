package com.peldeto.bouser.mym.rest.mapping.post;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the club contract activation: the activation code.
 */
public class ConfirmationContractBodyPost extends BaseBodyPost {
    @SerializedName("code")
    private final String code;

    public ConfirmationContractBodyPost(String token, String siteCode, String code) {
        super(token, siteCode);
        this.code = code;
    }
}
