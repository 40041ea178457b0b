package com.obreno.cd2.careasyapps.signals;

/** The type a signal value is converted to. */
public enum CeaSignalType {
    NUMERIC(0),
    STRING(1),
    INTEGER(2);

    private final int code;

    CeaSignalType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
