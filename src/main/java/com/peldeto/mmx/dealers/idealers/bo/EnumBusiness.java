package com.peldeto.mmx.dealers.idealers.bo;

/**
 * Business of a dealer, with the code the back office gives it.
 */
public enum EnumBusiness {
    UNDEFINED(""),
    A("A"),
    E("E"),
    APV("APV"),
    VN("VN"),
    VO("VO"),
    PR("PR"),
    D("D"),
    Code165("165"),
    Code23("23");

    private final String code;

    EnumBusiness(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
