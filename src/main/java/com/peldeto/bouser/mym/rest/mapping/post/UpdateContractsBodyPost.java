package com.peldeto.bouser.mym.rest.mapping.post;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the BTA contract request: the contract's secure code.
 */
public class UpdateContractsBodyPost extends BaseBodyPost {
    @SerializedName("code")
    private final String contractCode;

    public UpdateContractsBodyPost(String token, String siteCode, String contractCode) {
        super(token, siteCode);
        this.contractCode = contractCode;
    }
}
