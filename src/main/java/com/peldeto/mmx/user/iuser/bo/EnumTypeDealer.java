package com.peldeto.mmx.user.iuser.bo;

/**
 * Kind of preferred dealer of a user: after-sales (APV) or new vehicles (VN).
 */
public enum EnumTypeDealer {
    APV,
    VN
}
