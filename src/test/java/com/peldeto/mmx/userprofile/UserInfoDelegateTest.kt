/*
 * Replaces the running Koin graph with the three DAOs declared here, builds a UserInfoDelegate and
 * posts a dealer-update success on the default EventBus. The delegate stores the dealer as the
 * user's preferred dealer for its business, and the test reads it back through a fresh
 * DealerPreferredDAO. tearDown unregisters the delegate and stops Koin, so the next test starts
 * without a container.
 */
package com.peldeto.mmx.userprofile

import com.peldeto.bouser.mym.event.BOUpdateDealerSuccessEvent
import com.peldeto.mmx.dealers.idealers.bo.AddressBO
import com.peldeto.mmx.dealers.idealers.bo.DealerBO
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness
import com.peldeto.mmx.userprofile.implementation.dao.DealerPreferredDAO
import com.peldeto.mmx.userprofile.implementation.dao.OrderDAO
import com.peldeto.mmx.userprofile.implementation.dao.UserDAO
import com.peldeto.mmx.userprofile.implementation.service.UserInfoDelegate
import de.greenrobot.event.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The back office's answer to adding a preferred dealer, as the bus delivers it to the profile. */
@RunWith(RobolectricTestRunner::class)
class UserInfoDelegateTest {

    /**
     * Nullable so that tearDown still runs if the test fails before the delegate is built.
     */
    private var delegate: UserInfoDelegate? = null

    @After
    fun tearDown() {
        delegate?.let { EventBus.getDefault().unregister(it) }
        stopKoin()
    }

    @Test
    fun addedDealerIsStoredAsPreferred() {
        val app = RuntimeEnvironment.getApplication()
        stopKoin() // the Koin that MyMarqueApplication started gives way to this test's modules
        startKoin {
            modules(module {
                single { DealerPreferredDAO(app) }
                single { OrderDAO(app) }
                single { UserDAO(app) }
            })
        }
        delegate = UserInfoDelegate(app, null)
        val dealer = DealerBO().apply {
            id = "D1"; name = "Garage"; business = EnumBusiness.APV; address = AddressBO().apply { country = "FR" }
        }

        // Posted on the test thread and checked right after, so the delegate's handler has to
        // finish within post.
        EventBus.getDefault().post(BOUpdateDealerSuccessEvent("user@example.com", dealer, true))

        // Queried by the same email and the APV business; only the dealer ids are compared.
        val stored = DealerPreferredDAO(app).listUserPreferredDealers("user@example.com", EnumBusiness.APV)
        assertEquals(listOf("D1"), stored.map { it.id })
    }
}
