package com.peldeto.mym

/**
 * A dealer filter of the culture's parameters: the business or, with type "S", the service code
 * it keeps, and the label shown for it.
 */
data class DealerFilterParam(val code: String, val type: String, val label: String)
