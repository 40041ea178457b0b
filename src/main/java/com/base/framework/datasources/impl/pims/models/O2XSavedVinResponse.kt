/*
 * Carries a single vin string that defaults to empty rather than null.
 */
package com.base.framework.datasources.impl.pims.models

data class O2XSavedVinResponse(
    var vin: String = ""
)
