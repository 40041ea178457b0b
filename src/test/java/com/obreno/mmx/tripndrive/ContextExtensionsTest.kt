/*
 * Checks isOldDBExist on the Robolectric application: false with no database, true once an empty
 * SmartAppsV2.db exists on its own.
 */
package com.obreno.mmx.tripndrive

import com.obreno.mmx.tripndrive.utils.extensions.isOldDBExist
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The old databases that the migration to Trip'n'Drive reads. */
@RunWith(RobolectricTestRunner::class)
class ContextExtensionsTest {

    @Test
    fun oldCeaDatabaseAloneIsFound() {
        val app = RuntimeEnvironment.getApplication()
        assertFalse(app.isOldDBExist())
        // The database folder may not exist yet, so it is created before the file.
        app.getDatabasePath("SmartAppsV2.db").apply { parentFile!!.mkdirs() }.createNewFile()
        assertTrue(app.isOldDBExist())
    }
}
