/*
 * Wraps a nullable time slot with a mutable selection flag for list display.
 */
package com.peldeto.mym.dealer.domain.entities

import com.peldeto.bouser.mym.bo.DealerAgendaBO

class SlotItem(
    var slotBO: DealerAgendaBO.TimeSlotBO?,
    var isSelected: Boolean = false
) {
    /**
     * Equality compares only slotBO, so items differing just in isSelected are equal, as are two
     * null-slot items.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val slotItem = other as SlotItem
        return slotBO == slotItem.slotBO
    }

    override fun hashCode(): Int {
        // A null slot hashes to 0, matching equals.
        return slotBO?.hashCode() ?: 0
    }
}
