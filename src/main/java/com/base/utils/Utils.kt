/*
 * Extension functions on nullable car objects hand the receiver unchanged to
 * MymUserCarBOEligibility, so null handling is left to that class. A locale direction check, a
 * wrap-around lookup for the next larger number and a culture-context shortcut sit alongside them.
 */
package com.base.utils

import android.content.Context
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility
import com.peldeto.bouser.mym.bo.UserCarMergeBO
import com.peldeto.mmx.user.iuser.bo.UserCarBO
import java.util.Locale

/**
 * extension functions
 **/

fun UserCarBO?.isO2XEligible() = MymUserCarBOEligibility.isO2XEligible(this)

fun UserCarMergeBO?.isConnectedCar() = MymUserCarBOEligibility.isConnectedCar(this)

fun UserCarMergeBO?.hasEligibility(eligibility: String) = MymUserCarBOEligibility.hasEligibility(this, eligibility)

fun UserCarMergeBO?.isCEAEligible() = MymUserCarBOEligibility.isCEAEligible(this)

fun UserCarMergeBO?.isRemoteLevEligible() = MymUserCarBOEligibility.isRemoteLevEligible(this)

fun UserCarMergeBO?.isRemoteLevDemoEligible() = MymUserCarBOEligibility.isRemoteLevDemoEligible(this)

fun UserCarMergeBO?.isRemoteDemoEligible() = MymUserCarBOEligibility.isRemoteDemoEligible(this)

fun UserCarMergeBO?.isTmTsEligible() = MymUserCarBOEligibility.isTmTsEligible(this)

fun UserCarMergeBO?.isNavCoZarEligible() = MymUserCarBOEligibility.isNavCoZarEligible(this)

fun UserCarMergeBO?.isRaccessEligible() = MymUserCarBOEligibility.isRaccessEligible(this)

fun isRTL(): Boolean {
    val locale = java.util.Locale.getDefault()
    // The direction comes from the first character of the default locale's name written in its own
    // language, so a name that starts with a right-to-left letter makes this return true.
    val directionality = Character.getDirectionality(locale.getDisplayName(locale).get(0))
    return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT ||
        directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC
}

/**
 * Returns the smallest value greater than input, or wraps to the first element when none is
 * greater, and returns -1 for an empty list. For example, [5, 1, 9] with input 5 sorts to [1, 5,
 * 9] and gives 9, while input 9 gives 1. With doSorting false, it returns the first greater value
 * in list order.
 */
fun getNextBiggerNumber(list: List<Long>, input: Long, doSorting: Boolean = true): Long {
    if (list.isEmpty()) {
        return -1
    }
    var source = if (doSorting) list.sorted() else list
    return source.find { it > input } ?: source[0]
}

/**
 * Delegates to the toCultureContext extension.
 */
fun getCultureContext(context: Context): Context = context.toCultureContext()
