/*
 * Two PIN code actions, update or reset, each sent as its lowercase string value.
 */
package com.obreno.pims.core.model.authentication

import com.obreno.pims.core.model.EnumValue

/**
 * Action of pims.authentication.pincode.
 */
enum class PinCodeAction(override val value: String) : EnumValue {
    Update("update"),
    Reset("reset");
}
