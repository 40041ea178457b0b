/*
 * Plain holder for an assistance status with an integer pullingFrequency and no serialization
 * annotations.
 */
package com.base.data.datasources.boModels

data class AssistanceRsaStatus(
    var id: String,
    var label: String,
    var actionType: String,
    var pullingFrequency: Int
)
