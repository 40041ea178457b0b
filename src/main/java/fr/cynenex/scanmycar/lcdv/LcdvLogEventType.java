package fr.cynenex.scanmycar.lcdv;

import java.util.Locale;

/**
 * Type carried by a log event. A failed base selection is typed by the family that could not be
 * resolved.
 */
public enum LcdvLogEventType {
    SCANMY_TYPE_SUCCESS_PERSONALIZE,
    SCANMY_TYPE_WARNING_SELECTION,
    SCANMY_TYPE_WARNING_PERSONALIZE,
    SCANMY_TYPE_ERROR_PERSONALIZE,
    SCANMY_TYPE_ERROR_MARQUE,
    SCANMY_TYPE_ERROR_MODELE,
    SCANMY_TYPE_ERROR_EDITION,
    SCANMY_TYPE_ERROR_DIRECTION,
    SCANMY_TYPE_ERROR_SELECTION;

    /**
     * "modele" gives SCANMY_TYPE_ERROR_MODELE; a family type without its own constant, or null,
     * gives SCANMY_TYPE_ERROR_SELECTION.
     */
    public static LcdvLogEventType getLogEventTypeByType(String type) {
        if (type != null) {
            for (LcdvLogEventType eventType : values()) {
                if (eventType.name().equals("SCANMY_TYPE_ERROR_" + type.toUpperCase(Locale.ROOT))) {
                    return eventType;
                }
            }
        }
        return SCANMY_TYPE_ERROR_SELECTION;
    }
}
