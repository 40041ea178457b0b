/*
 * Holds preconditioning status that Gson maps from the JSON keys named in each SerializedName. It
 * has two optional timestamps, an optional state and failure cause, and a required array of
 * schedule entries. Equality and hashing are written by hand so that the schedule array counts by
 * its elements.
 */
package com.obreno.mmx.bigdataconnector.api.models

import com.google.gson.annotations.SerializedName
import com.obreno.mmx.bigdataconnector.api.enums.BDPrecondState
import com.obreno.mmx.bigdataconnector.api.enums.BDPreconditioningFailureCause
import java.util.Date

data class BDPrecondInformation(
        @SerializedName("lastUpdate")
        var lastUpdate: Date? = null,
        @SerializedName("updatedAt")
        var updatedAt: Date? = null,
        @SerializedName("preconditionState")
        var preconditionState: BDPrecondState? = null,
        @SerializedName("failureCause")
        var failureCause: BDPreconditioningFailureCause? = null,
        @SerializedName("precondScheduling")
        var precondScheduling: Array<BDPrecondScheduling>
) {
    // Arrays are compared and hashed by content
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class match, rather than an is-check, means an instance of a subclass never
        // equals this one.
        if (javaClass != other?.javaClass) return false

        other as BDPrecondInformation

        if (lastUpdate != other.lastUpdate) return false
        if (updatedAt != other.updatedAt) return false
        if (preconditionState != other.preconditionState) return false
        if (failureCause != other.failureCause) return false
        // contentEquals compares the arrays position by position using BDPrecondScheduling.equals,
        // so two separately built but identical schedules are equal.
        if (!precondScheduling.contentEquals(other.precondScheduling)) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the usual 31-multiplier fold, where a null field adds 0 and the array uses
        // contentHashCode, so objects that are equal above always share a hash.
        var result = lastUpdate?.hashCode() ?: 0
        result = 31 * result + (updatedAt?.hashCode() ?: 0)
        result = 31 * result + (preconditionState?.hashCode() ?: 0)
        result = 31 * result + (failureCause?.hashCode() ?: 0)
        result = 31 * result + precondScheduling.contentHashCode()
        return result
    }
}
