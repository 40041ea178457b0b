package com.peldeto.mmx.user.iuser.bo;

/**
 * Status of a car row of a user; its name is stored in the database.
 */
public enum EnumCarStatus {
    /** linked to the user */
    L
}
