package com.peldeto.bouser.mym.bo;

/**
 * Gson model of the back office's answer with the user's SFID.
 */
public class SFIDResponseBO {
    private String sf_id;

    public String getSf_id() { return sf_id; }
}
