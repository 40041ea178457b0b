package com.peldeto.mym.vehicle.view.activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.os.Looper
import android.provider.MediaStore
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService
import com.peldeto.mym.MyMarqueApplication
import com.peldeto.mym.host.BackOffice
import com.peldeto.mym.host.SignedIn
import com.peldeto.mym.vehicle.R
import com.peldeto.mym.vehicle.view.fragments.AddCarByVinFragment
import java.io.File
import makerservers.MakerServers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The VIN help and the VIN scan, as the add-car screen's VIN step opens them: the help shows the
 * picture of where the VIN is, the scan sends the camera's photo to the back office's OCR and hands
 * the VIN it reads back to the VIN step.
 */
@RunWith(RobolectricTestRunner::class)
class VinHelpAndScanTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var servers: MakerServers

    @Before
    fun signedInWithTheBackOffice() {
        CultureConfigurationService(app).saveCulture("fr", "FR")
        (app as MyMarqueApplication).initCulture()
        waitFor { runCatching { UserProfileService.getInstance() }.isSuccess }
        SignedIn.`as`(app, SignedIn.user(EMAIL))
        servers = BackOffice.servers()
    }

    @After
    fun stopBackOffice() {
        servers.stop()
    }

    @Test
    fun theHelpAsksForThePictureOfWhereTheVinIs() {
        Robolectric.buildActivity(AddCarHelpVINActivity::class.java, Intent(app, AddCarHelpVINActivity::class.java)).setup()
        waitFor { servers.requests.any { it.startsWith("GET /vin-help.png") } }
    }

    @Test
    fun aScannedPhotoGivesTheVinTheOcrReads() {
        // a device with a camera app, the camera permissions granted
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.camera"; name = "Camera" } })

        val scan = Robolectric.buildActivity(ScanMyVINActivity::class.java, Intent(app, ScanMyVINActivity::class.java)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        scan.findViewById<android.view.View>(R.id.btn_next).performClick()
        val camera = shadowOf(scan).nextStartedActivityForResult
        // the camera writes its photo where the screen asked
        File(scan.photoPath).outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(scan).receiveResult(camera.intent, Activity.RESULT_OK, null)

        waitFor { scan.isFinishing }
        assertEquals(AddCarByVinFragment.requestCodeVinOcr, shadowOf(scan).resultCode)
        assertEquals(VIN, shadowOf(scan).resultIntent.getStringExtra(AddCarByVinFragment.VIN_OCR))
        assertEquals(1, servers.requests.count { it == "POST /me/v1/scan-vin" })
    }

    /** The user taps scan and, asked, grants only the camera (recent Androids never grant the storage write): the camera opens. */
    @Test
    fun grantingOnlyTheCameraOpensTheCamera() {
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.camera"; name = "Camera" } })
        val scan = Robolectric.buildActivity(ScanMyVINActivity::class.java, Intent(app, ScanMyVINActivity::class.java)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        scan.findViewById<android.view.View>(R.id.btn_next).performClick()

        // the permission dialog: the user allows the camera, the storage write stays denied
        val asked = shadowOf(scan).lastRequestedPermission
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        scan.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) {
            if (asked.requestedPermissions[it] == Manifest.permission.CAMERA) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED })

        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(scan).nextStartedActivityForResult?.intent?.action)
    }

    private fun waitFor(condition: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(100)
        }
        fail("condition not reached: ${servers.requests}")
    }

    private companion object {
        const val EMAIL = "jane.doe@example.com"
        /** The car of the back office that no user owns yet: the one whose photo is scanned. */
        const val VIN = "VR1URHNSSKW012345"
    }
}
