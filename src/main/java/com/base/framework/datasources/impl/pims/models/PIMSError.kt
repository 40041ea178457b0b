/*
 * Error payload in which code defaults to -1 and label to empty, while subCode has no default.
 */
package com.base.framework.datasources.impl.pims.models

data class PIMSError(
    var code: Int = -1,
    var label: String = "",
    var subCode: PIMSSubError?
)
