package com.lantera.amimobilemodule

import com.lantera.amimobilemodule.constants.InitializationState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Entry point: the SDK is configured through AmiMobile.initConfig before prefetch starts it. */
@RunWith(RobolectricTestRunner::class)
class EntryPointTest {

    @Test
    fun initConfigConfiguresTheSdkBeforePrefetch() {
        val sdk = AmiMobile.initConfig(logEnabled = true) { skipMagicButton = true }

        assertSame(AmiMobile, sdk)
        assertTrue(AmiMobile.isLogEnabled)
        assertEquals(InitializationState.NONE, AmiMobile.initializationFlow.value)
    }
}
