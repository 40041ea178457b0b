/*
 * Two enrollment actions, each sent to PIMS as its lowercase string value.
 */
package com.obreno.pims.core.model.authentication

import com.obreno.pims.core.model.EnumValue

/**
 * Action of pims.authentication.enrollment.
 */
enum class EnrollAction(override val value: String) : EnumValue {
    Enroll("enroll"),
    Remove("remove");
}
