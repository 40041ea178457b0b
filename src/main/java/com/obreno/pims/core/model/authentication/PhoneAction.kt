package com.obreno.pims.core.model.authentication

import com.obreno.pims.core.model.EnumValue

/**
 * Action of a pims.authentication.smscode set: what the SMS code confirms.
 */
enum class PhoneAction(override val value: String) : EnumValue {
    Enrollment("enrollment"),
    AddPhoneNumber("addPhoneNumber"),
    ModifyPhoneNumber("modifyPhoneNumber");
}
