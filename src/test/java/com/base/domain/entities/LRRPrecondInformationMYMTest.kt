/*
 * Converts a preconditioning entity to the remote-layer type and back, checking that its state,
 * failure cause and one schedule survive the conversion.
 */
package com.base.domain.entities

import com.obreno.mmx.longrangeremote.enums.LRRDays
import com.obreno.mmx.longrangeremote.enums.LRRPrecondState
import com.obreno.mmx.longrangeremote.enums.LRRPreconditioningFailureCause
import com.obreno.mmx.longrangeremote.enums.LRRRecurrence
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The LEV air-conditioning screen hands the remote's preconditioning back to the remote layer unchanged. */
class LRRPrecondInformationMYMTest {

    @Test
    fun preconditioningReachesTheRemoteLayerWithItsProgrammes() {
        // The first two constructor arguments are null, and the one schedule runs on Monday at
        // 7:30, enabled, weekly, in slot 2.
        val mym = LRRPrecondInformationMYM(
            null, null, LRRPrecondStateMYM.ENABLED,
            arrayOf(LRRPrecondSchedulingMYM(arrayOf(LRRDays.MONDAY), 7, 30, true, LRRRecurrence.WEEKLY, 2)),
            LRRPreconditioningFailureCauseMYM.DOOR_OPENED
        )

        val mmx = mym.toMMX()

        assertEquals(LRRPrecondState.ENABLED, mmx.preconditionState)
        assertEquals(LRRPreconditioningFailureCause.DOOR_OPENED, mmx.failureCause)
        // single() also fails the test if the conversion yields no schedule or more than one.
        val programme = mmx.precondScheduling.single()
        assertEquals(listOf(LRRDays.MONDAY), programme.occurence.toList())
        assertEquals(7, programme.hour)
        assertEquals(30, programme.minutes)
        assertTrue(programme.isEnabled)
        assertEquals(2, programme.slot)
        // The reverse conversion is checked on the state only.
        assertEquals(LRRPrecondStateMYM.ENABLED, mmx.toMym().preconditionState)
    }
}
