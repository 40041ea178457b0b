/*
 * Posts the profile nested under a profile key, next to the token and site_code fields inherited
 * from BaseBodyPost.
 */
package com.peldeto.bouser.mym.rest.mapping.post;

import com.google.gson.annotations.SerializedName;
import com.peldeto.bouser.mym.rest.mapping.UserInfo;

/**
 * Body of the profile update: the user's profile fields.
 */
public class UpdateUserProfileBodyPost extends BaseBodyPost {
    @SerializedName("profile")
    private final UserInfo.Profile profile;

    public UpdateUserProfileBodyPost(String token, String siteCode, UserInfo.Profile profile) {
        super(token, siteCode);
        // Stores the reference, so edits made to the profile before serialization are the ones
        // sent.
        this.profile = profile;
    }
}
