/*
 * Pairs a vin with a category, both mutable non-null strings.
 */
package com.peldeto.mym.assistance.domain.entities

data class AssistanceFormData(
    var vin: String,
    var category: String
)
