/*
 * Mutable data holder pairing an id string with a label string.
 */
package com.peldeto.bouser.mym.bo

data class AssistanceRsaType(var id: String, var label: String)
