/*
 * Mutable data holder for a status with an integer pullingFrequency.
 */
package com.peldeto.bouser.mym.bo

data class AssistanceRsaStatus(var id: String, var label: String, var actionType: String, var pullingFrequency: Int)
