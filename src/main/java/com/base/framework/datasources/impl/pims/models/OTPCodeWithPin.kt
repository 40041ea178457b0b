/*
 * Holds a single nullable otp string, which is null until it is set.
 */
package com.base.framework.datasources.impl.pims.models

data class OTPCodeWithPin(
    var otp:String? = null
)
