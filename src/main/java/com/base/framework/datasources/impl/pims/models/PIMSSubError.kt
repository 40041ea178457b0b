/*
 * Nested error detail in which code defaults to -1 and label to empty.
 */
package com.base.framework.datasources.impl.pims.models

data class PIMSSubError(
    var code: Int = -1,
    var label: String = ""
)
