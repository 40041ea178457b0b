/*
 * Enumerates user salutations; UNKNOWN is declared first, so its ordinal is 0.
 */
package com.peldeto.mmx.user.iuser.bo;

/**
 * User title.
 */
public enum EnumUserTitle {
    UNKNOWN,
    MR,
    MRS,
    MISS,
    OTHER,
    MS,
}
