/*
 * Holds an elapsed span as separate hour and minute counts, both starting at zero.
 */
package com.peldeto.mym.smartapps.domain.entities

data class ElaspedTime(var hours: Long = 0, var minutes: Long = 0)
