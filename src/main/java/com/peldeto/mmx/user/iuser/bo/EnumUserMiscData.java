package com.peldeto.mmx.user.iuser.bo;

/**
 * Keys of the free data (miscData) of a user.
 */
public enum EnumUserMiscData {
    /** Brazilian taxpayer number */
    USR_CPF,
    /** Chilean tax number */
    USR_RUT
}
