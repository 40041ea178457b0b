/*
 * Converts an integer ordinal back into one of two app settings actions.
 */
package com.lantera.amimobilemodule.view.settings

enum class AppSettingsAction {
    MUSIC,
    NAVIGATION;

    companion object {
        fun from(ordinal: Int): AppSettingsAction {
            // Only ordinals 0 (MUSIC) and 1 (NAVIGATION) match; any other value throws
            // NullPointerException.
            return entries.firstOrNull { it.ordinal == ordinal }!!
        }
    }
}
