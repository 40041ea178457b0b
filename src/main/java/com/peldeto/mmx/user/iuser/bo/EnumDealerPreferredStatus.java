package com.peldeto.mmx.user.iuser.bo;

/**
 * Status of a preferred dealer row of a user; its name is stored in the database.
 */
public enum EnumDealerPreferredStatus {
    /** linked to the user */
    L,
    /** deleted by the user */
    D
}
