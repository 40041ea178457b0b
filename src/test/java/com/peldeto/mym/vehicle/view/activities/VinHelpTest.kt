package com.peldeto.mym.vehicle.view.activities

import android.content.Intent
import android.os.Looper
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService
import com.peldeto.mym.MyMarqueApplication
import com.peldeto.mym.host.BackOffice
import com.peldeto.mym.host.SignedIn
import com.sun.net.httpserver.HttpServer
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The VIN help, as the add-car screen's VIN step opens it: it shows the picture of where the VIN
 * is, asked for at the URL that the parameters give.
 */
@RunWith(RobolectricTestRunner::class)
class VinHelpTest {

    private val app = RuntimeEnvironment.getApplication()
    private val requests = CopyOnWriteArrayList<String>()
    private lateinit var server: HttpServer

    @Before
    fun signedInWithTheBackOffice() {
        CultureConfigurationService(app).saveCulture("fr", "FR")
        (app as MyMarqueApplication).initCulture()
        waitFor { runCatching { UserProfileService.getInstance() }.isSuccess }
        SignedIn.`as`(app, SignedIn.user(EMAIL))
        server = BackOffice.bind()
        server.createContext("/") { exchange ->
            val body = exchange.requestBody.readAllBytes().toString(Charsets.UTF_8)
            requests.add(exchange.requestMethod + " " + exchange.requestURI.path + " " + body)
            BackOffice.answer(exchange, 200, """{"success":{"VIN":"$VIN"}}""")
        }
        server.start()
    }

    @After
    fun stopBackOffice() {
        server.stop(0)
    }

    @Test
    fun theHelpAsksForThePictureOfWhereTheVinIs() {
        Robolectric.buildActivity(AddCarHelpVINActivity::class.java, Intent(app, AddCarHelpVINActivity::class.java)).setup()
        waitFor { requests.any { it.startsWith("GET /vin-help.png") } }
    }

    private fun waitFor(condition: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(100)
        }
        fail("condition not reached: $requests")
    }

    private companion object {
        const val EMAIL = "jane.doe@example.com"
        const val VIN = "VR1URHNSSKW012345"
    }
}
