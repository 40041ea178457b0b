/*
 * Holds an optional sub-error code and label, both null by default.
 */
package com.base.utils

data class SubError(val subErrorCode: Int? = null,val subErrorLabel: String? = null)
