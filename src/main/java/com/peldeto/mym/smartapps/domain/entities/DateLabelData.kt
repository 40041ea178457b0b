/*
 * Pairs a date label string with an integer resource id, both mutable.
 */
package com.peldeto.mym.smartapps.domain.entities

data class DateLabelData(var dateLabel: String = "", var dateLabelResId: Int = 0)
