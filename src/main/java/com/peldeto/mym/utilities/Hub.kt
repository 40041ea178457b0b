/*
 * Versioned container for the list of Application entries.
 */
package com.peldeto.mym.utilities

data class Hub(
    val version: Int,
    val applications: List<Application>
)
