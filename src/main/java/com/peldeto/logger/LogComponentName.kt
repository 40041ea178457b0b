package com.peldeto.logger

/**
 * List of all component names.
 *
 * @property value Name of the component as written to the log.
 * @see com.peldeto.logger
 */
enum class LogComponentName(val value: String) {
    /**
     * SEND_2_NAV and DEFAULT log under values that differ from their constant names.
     */
    SEND_2_NAV("S2N"),
    O2X("O2X"),
    OLY("OLY"),
    REMOTE("REMOTE"),
    TND("TND"),
    RSA("RSA"),
    MNTC("MNTC"),
    OLB("OLB"),
    CCL("CCL"),
    PRDV("PRDV"),
    TMTS("TMTS"),
    DEALERS("Dealers"),
    DEFAULT("MyMarque");
}
