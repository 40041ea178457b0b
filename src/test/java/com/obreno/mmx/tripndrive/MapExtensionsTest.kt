/*
 * Checks hasOptionnalId on an argument map: a present Int 7 comes back as the Long 7L, and a
 * missing key gives null.
 */
package com.obreno.mmx.tripndrive

import com.obreno.mmx.tripndrive.utils.extensions.hasOptionnalId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The command arguments read from a map by name. */
class MapExtensionsTest {

    @Test
    fun anOptionalIdIsReadWhenGivenAndNullWhenLeftOut() {
        assertEquals(7L, mapOf<String, Any?>("vin" to "VF7ABCDEFG0000001", "id" to 7).hasOptionnalId("id"))
        assertNull(mapOf<String, Any?>("vin" to "VF7ABCDEFG0000001").hasOptionnalId("id"))
    }
}
