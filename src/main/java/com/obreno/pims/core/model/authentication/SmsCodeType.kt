package com.obreno.pims.core.model.authentication

import com.obreno.pims.core.model.EnumValue

/**
 * Why an SMS code is requested with a pims.authentication.smscode get.
 */
enum class SmsCodeType(override val value: String) : EnumValue {
    Enrollment("enrollment"),
    ResetPIn("resetPIN"),
    PhoneNumberCertification("phoneNumberCertification");
}
