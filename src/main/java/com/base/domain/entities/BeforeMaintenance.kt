/*
 * Optional day and mileage counts; each stays null unless set.
 */
package com.base.domain.entities

data class BeforeMaintenance(
    var days: Int? = null,
    var mileage: Long? = null
)
