/*
 * Checks three list extensions by example: the moveItemPosition results match removing an item and
 * reinserting it at the target index, after gives the following element with optional wrap-around,
 * and subListSafe takes a tail.
 */
package com.lantera.amimobilemodule

import com.lantera.amimobilemodule.basics_common.commons.extensions.after
import com.lantera.amimobilemodule.basics_common.commons.extensions.moveItemPosition
import com.lantera.amimobilemodule.basics_common.commons.extensions.subListSafe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The list rules that reordering favourites and stepping through stations rest on. */
class ReorderRulesTest {

    @Test
    fun movingKeepsTheOtherItemsInOrder() {
        // Removing a from index 0 leaves b, c, d, and inserting it at index 2 gives b, c, a, d;
        // the second case removes d and inserts it at index 1.
        assertEquals(listOf("b", "c", "a", "d"), mutableListOf("a", "b", "c", "d").moveItemPosition(0, 2))
        assertEquals(listOf("a", "d", "b", "c"), mutableListOf("a", "b", "c", "d").moveItemPosition(3, 1))
    }

    @Test
    fun nextItemWrapsOnlyWhenAsked() {
        val list = listOf(1, 2, 3)
        // 3 is the last element, so by default the next one wraps to the first; with circleBack
        // false the result is null, and a value absent from the list gives null as well.
        assertEquals(1, list.after(3))
        assertNull(list.after(3, circleBack = false))
        assertNull(list.after(9))
        assertEquals(listOf(2, 3), list.subListSafe(1))
    }
}
