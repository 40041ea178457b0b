/*
 * Holds a process-wide list of every notification that has been subscribed, checked by equality;
 * entries leave only when clear empties the whole list.
 */
package com.obreno.mmx.foundation.communication

import com.obreno.mmx.foundation.tools.PIMSNotification

object PIMSNotificationReference {
    private var referenceList = mutableListOf<PIMSNotification>()
    fun add(entry: List<PIMSNotification>) {
        referenceList.addAll(entry)
    }

    @JvmStatic
    fun hasComponentOnListen(element: PIMSNotification): Boolean {
        return referenceList.contains(element)
    }

    @JvmStatic
    fun clear() {
        referenceList.clear()
    }
}
