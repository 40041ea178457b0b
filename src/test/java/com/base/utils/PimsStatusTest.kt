package com.base.utils

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The PIMS answer status rule every PIMS data source applies to its responses. */
class PimsStatusTest {

    @Test
    fun successAndFailureStatusesAreReadWithoutCase() {
        assertTrue("SUCCEEDED".isPimsSuccess())
        assertTrue("success".isPimsSuccess())
        assertFalse("failed".isPimsSuccess())
        assertTrue("Failed".isPimsFailure())
        assertFalse((null as String?).isPimsSuccess())
        assertFalse((null as String?).isPimsFailure())
    }
}
