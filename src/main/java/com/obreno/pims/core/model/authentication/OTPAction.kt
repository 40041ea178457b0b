package com.obreno.pims.core.model.authentication

import com.obreno.pims.core.model.EnumValue

/**
 * Action of pims.authentication.otp: an OTP code with or without the PIN code.
 */
enum class OTPAction(override val value: String) : EnumValue {
    WithPin("withPIN"),
    WithoutPin("withoutPIN");
}
