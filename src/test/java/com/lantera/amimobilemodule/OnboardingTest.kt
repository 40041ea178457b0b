package com.lantera.amimobilemodule

import com.lantera.amimobilemodule.repository.StartupRepository
import com.lantera.amimobilemodule.view.onboarding.groups.StartupDisclaimerStepGroup
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Onboarding: the start-up disclaimer step stays to do until the disclaimer was shown today. */
@RunWith(RobolectricTestRunner::class)
class OnboardingTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun disclaimerStepCompletesOnceShown() = runBlocking {
        stopKoin() // the Koin that MyMarqueApplication started gives way to this test's modules
        startKoin { }
        MainModuleFacade.init(RuntimeEnvironment.getApplication())
        val step = StartupDisclaimerStepGroup()

        assertFalse(step.isCompleted())
        GlobalContext.get().get<StartupRepository>().setDisclaimerShowed()
        assertTrue(step.isCompleted())
    }
}
