package fr.cynenex.scanmycar.lcdv;

/**
 * Names of the log events sent while resolving an LCDV.
 */
public enum LcdvLogEventKey {
    SCANMY_SUCCESS_PERSONALIZE,
    SCANMY_WARNING_SELECTION,
    SCANMY_WARNING_PERSONALIZE,
    SCANMY_ERROR_SELECTION,
    SCANMY_ERROR_PERSONALIZE
}
