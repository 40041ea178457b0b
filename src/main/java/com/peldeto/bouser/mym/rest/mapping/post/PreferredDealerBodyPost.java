package com.peldeto.bouser.mym.rest.mapping.post;

import com.google.gson.annotations.SerializedName;

/**
 * Body of adding or removing a preferred dealer of the user: the dealer's site geo id and its
 * type (VN or APV).
 */
public class PreferredDealerBodyPost extends BaseBodyPost {
    @SerializedName("site_geo")
    private final String siteGeo;

    @SerializedName("type")
    private final String type;

    public PreferredDealerBodyPost(String token, String siteCode, String siteGeo, String type) {
        super(token, siteCode);
        this.siteGeo = siteGeo;
        this.type = type;
    }
}
