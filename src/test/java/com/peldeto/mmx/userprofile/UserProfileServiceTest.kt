package com.peldeto.mmx.userprofile

import android.os.Looper
import com.peldeto.bouser.mym.impl.service.BOUserService
import com.peldeto.mmx.ihubapp.bo.EnumCarMaker
import com.peldeto.mmx.userprofile.implementation.dao.CarDAO
import com.peldeto.mmx.userprofile.implementation.dao.DealerPreferredDAO
import com.peldeto.mmx.userprofile.implementation.dao.OrderDAO
import com.peldeto.mmx.userprofile.implementation.dao.TripCategoryDAO
import com.peldeto.mmx.userprofile.implementation.dao.UserCarUINDAO
import com.peldeto.mmx.userprofile.implementation.dao.UserContractDAO
import com.peldeto.mmx.userprofile.implementation.dao.UserDAO
import com.peldeto.mmx.userprofile.implementation.dao.UserPreferencesDAO
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService
import com.peldeto.mym.host.BackOffice
import com.sun.net.httpserver.HttpServer
import okhttp3.Authenticator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.security.KeyStore
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/** The user profile's car list reloaded from the back office (a small server on 127.0.0.1). */
@RunWith(RobolectricTestRunner::class)
class UserProfileServiceTest {

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    @After
    fun tearDown() {
        server.stop(0)
        stopKoin()
    }

    @Test
    fun reloadOfCarsStoresTheBackOfficesCars() {
        server.createContext("/") { exchange ->
            BackOffice.answer(exchange, 200, """{"success":[{"vin":"VF3CAR1","label":"Car","lcdv":"1PX"}]}""")
        }
        server.start()
        val app = RuntimeEnvironment.getApplication()
        // The DAOs as the app's Koin module declares them.
        stopKoin() // the Koin that MyMarqueApplication started gives way to this test's modules
        startKoin {
            modules(module {
                single { app as android.content.Context }
                single { CarDAO(get()) }
                single { DealerPreferredDAO(get()) }
                single { OrderDAO(get()) }
                single { TripCategoryDAO(get()) }
                single { UserCarUINDAO(get()) }
                single { UserContractDAO(get()) }
                single { UserDAO(get()) }
                single { UserPreferencesDAO(get()) }
            })
        }
        val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(null as KeyStore?) }
        val boUser = BOUserService.getInstance(app)
        boUser.initialize("SITE", "fr_FR", "http://127.0.0.1:${server.address.port}/", 10, EnumCarMaker.values()[0], "42",
            SSLContext.getDefault().socketFactory, tmf.trustManagers[0] as X509TrustManager, Authenticator.NONE) { "TOKEN" }
        val profiles = UserProfileService.getInstance(app, boUser)
        profiles.reloadUserCars("user@example.com")

        // Retrofit answers on the main thread, as on a device: run its looper while waiting.
        var cars = profiles.listUserCars("user@example.com")
        for (i in 0 until 300) {
            if (cars.isNotEmpty()) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
            cars = profiles.listUserCars("user@example.com")
        }
        assertEquals(listOf("VF3CAR1"), cars.map { it.vin })
    }
}
