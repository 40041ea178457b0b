package com.peldeto.bouser.mym.rest.mapping;

import java.util.List;

/**
 * The back office's basket of an appointment: until when it may still be edited (dateLimite,
 * "yyyyMMddHHmm") and the titles of its lines.
 */
public class Basket {

    private String dateLimite;
    private List<String> listeLigneBaskets;

    public String getDateLimite() {
        return dateLimite;
    }

    public List<String> getListeLigneBaskets() {
        return listeLigneBaskets;
    }
}
