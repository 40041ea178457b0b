/*
 * Describes one preconditioning schedule entry read by Gson. It has an enabled flag, an optional
 * day array and recurrence, and hour, minutes and slot integers that default to 0. Equality and
 * hashing are hand-written so that the nullable day array counts by its elements.
 */
package com.obreno.mmx.bigdataconnector.api.models

import com.google.gson.annotations.SerializedName
import com.obreno.mmx.bigdataconnector.api.enums.BDDays
import com.obreno.mmx.bigdataconnector.api.enums.BDRecurrence

data class BDPrecondScheduling (
        @SerializedName("isEnabled")
        val isEnabled: Boolean = false,

        @SerializedName("occurence")
        val occurence: Array<BDDays>? = null,

        @SerializedName("recurrence")
        val recurrence: BDRecurrence? = null,

        @SerializedName("hour")
        val hour: Int = 0,

        @SerializedName("minutes")
        val minutes: Int = 0,

        @SerializedName("slot")
        val slot: Int = 0
) {
    // Arrays are compared and hashed by content
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BDPrecondScheduling

        // The scalar and enum fields are checked first, and the array comparison is left to the
        // return.
        if (isEnabled != other.isEnabled) return false
        if (recurrence != other.recurrence) return false
        if (hour != other.hour) return false
        if (minutes != other.minutes) return false
        if (slot != other.slot) return false

        // The array check handles null on both sides: a null occurence is equal only to another
        // null. A non-null one compared with null gives false, so a one-element array against null
        // is unequal.
        return occurence?.contentEquals(other.occurence) ?: (other.occurence == null)
    }

    override fun hashCode(): Int {
        var result = isEnabled.hashCode()
        // A null day array adds 0, and otherwise contentHashCode matches the element comparison in
        // equals.
        result = 31 * result + (occurence?.contentHashCode() ?: 0)
        result = 31 * result + (recurrence?.hashCode() ?: 0)
        result = 31 * result + hour.hashCode()
        result = 31 * result + minutes.hashCode()
        result = 31 * result + slot.hashCode()
        return result
    }
}
