package com.lantera.amimobilemodule.feature_magicbutton.constants

/**
 * A process-wide mutable flag that stays false until something sets it.
 */
object MagicButtonFlags {
    /**
     * Whether the magic button step should be skipped.
     * */
    var IS_MAGIC_BUTTON_SKIP_ENABLED: Boolean = false
}
