/*
 * A trip group whose name is set at construction to the year of its date, as text.
 */
package com.base.domain.entities

import com.base.utils.getYear

import java.util.Date

class YearGroup(date: Date) : TripGroup(date){
    init {
        name = getYear(date).toString()
    }
}
