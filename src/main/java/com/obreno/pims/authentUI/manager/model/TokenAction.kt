package com.obreno.pims.authentUI.manager.model

/**
 * Constants used for check Token
 */
enum class TokenAction(override val value: String) : EnumValue {
    /**
     * Each value is the lowercase string exposed through EnumValue.
     */
    Refresh("refresh"),
    Get("get");
}
