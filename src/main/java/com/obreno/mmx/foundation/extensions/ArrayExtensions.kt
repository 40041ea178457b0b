package com.obreno.mmx.foundation.extensions

import java.util.function.Predicate

/**
 * Delete the elements from ArrayList for which the predicate returns true
 *
 * @param T the type of the array list
 * @param predicate the conditions to test each element of the array list
 */
fun <T> ArrayList<T>.deleteIf(predicate: Predicate<T>) {
    // Walks from the last index down so removeAt never shifts an element that is still to be
    // tested.
    for (i in indices.reversed()) {
        if (predicate.test(this[i])) this.removeAt(i)
    }
}
