/*
 * Plain id and label pair describing one assistance type.
 */
package com.base.data.datasources.boModels

data class AssistanceRsaType(
    var id: String,
    var label: String
)
