/*
 * Notifies a listener when a slot item is chosen, passing two integer values with it.
 */
package com.peldeto.mym.dealer.domain.entities

interface SlotsAdapterListener {
    fun onSlotSelected(selectedSlotBO: SlotItem,
                       x: Int,
                       y: Int)
}
