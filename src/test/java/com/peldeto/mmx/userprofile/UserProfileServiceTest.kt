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
import java.security.KeyStore
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/** The user profile's car list reloaded from the back office (the maker's servers' replacement). */
@RunWith(RobolectricTestRunner::class)
class UserProfileServiceTest {

    /**
     * Started when the test instance is built, and stopped in tearDown after each test.
     */
    private val servers = BackOffice.servers()

    @After
    fun tearDown() {
        servers.stop()
        stopKoin()
    }

    @Test
    fun reloadOfCarsStoresTheBackOfficesCars() {
        val email = "jane.doe@example.com"
        // The store accepts TOKEN for this email; the lambda given to initialize returns the same
        // token.
        servers.store.grant("TOKEN", email)
        val app = RuntimeEnvironment.getApplication()
        // The DAOs as the app's Koin module declares them.
        stopKoin() // the Koin that MyMarqueApplication started gives way to this test's modules
        startKoin {
            modules(module {
                // Bound once as a Context, so each DAO gets it through get().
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
        // A null KeyStore makes the factory use the platform's default trust anchors; its first
        // manager is cast to X509TrustManager for the client.
        val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(null as KeyStore?) }
        val boUser = BOUserService.getInstance(app)
        // Points the back-office client at the local servers; Authenticator.NONE makes OkHttp give
        // up on a 401 rather than retry.
        boUser.initialize("SITE", "fr_FR", "http://127.0.0.1:8080/", 10, EnumCarMaker.values()[0], "42",
            SSLContext.getDefault().socketFactory, tmf.trustManagers[0] as X509TrustManager, Authenticator.NONE) { "TOKEN" }
        val profiles = UserProfileService.getInstance(app, boUser)
        profiles.reloadUserCars(email)

        // Retrofit answers on the main thread, as on a device: run its looper while waiting.
        val stored = servers.store.filter("cars", "email", email).map { it.asJsonObject["vin"].asString }.toSet()
        var cars = profiles.listUserCars(email)
        // The expected set holds the VINs of every car record the store keeps for the email.
        // Polling runs up to 300 times at 100 ms, about 30 seconds, and stops once the count is
        // reached; the sets are then compared, so a wrong VIN still fails.
        for (i in 0 until 300) {
            if (cars.size >= stored.size) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
            cars = profiles.listUserCars(email)
        }
        assertEquals(stored, cars.map { it.vin }.toSet())
    }
}
