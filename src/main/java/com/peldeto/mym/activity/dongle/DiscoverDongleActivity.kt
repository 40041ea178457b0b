/*
 * Presents the dongle: it fills the title, body and button texts from string resources, wires
 * three buttons, and sends analytics events for the screen opening and for each click. The
 * purchase button opens a URL read from shared preferences in an in-app browser, and the button is
 * hidden when that URL is empty. The already-purchased button hands off to ActivateDongleActivity
 * and closes this screen. The eligibility button shows an info dialog saying whether the device
 * supports Bluetooth Low Energy.
 */
package com.peldeto.mym.activity.dongle

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseActivity
import com.peldeto.mym.utilities.SharedPreferencesHelper
import com.peldeto.mym.view.InappBrowser

import kotlinx.android.synthetic.main.activity_discover_dongle.*

class DiscoverDongleActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_discover_dongle)
		pushOpenScreenEvent("O2X_HOME_DISCOVERY", "")

        // Init Toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // The navigation icon finishes this activity rather than relying on the parent activity
        // declared for up navigation.
        toolbar.setNavigationOnClickListener {
            finish()
        }

        // Init Content
        discover_dongle_title.text = getString(
            R.string.O2C_DonglePresentation_Title,
            getString(R.string.O2C_DongleName)
        )
        // The placeholders are filled by position, dongle name first and app name second, so their
        // order must match the format string in the resource.
        discover_dongle_content.text = String.format(
            getString(R.string.O2C_DonglePresentation_Text),
            getString(R.string.O2C_DongleName),
            getString(R.string.app_name)
        )

        discover_already_purchase_dongle_btn.text = getString(R.string.O2C_DongleAlreadyPurchased, getString(R.string.O2C_DongleName))

        // Init Misterauto button
        val misterAutoUrl = SharedPreferencesHelper.getInstance(this).misterAutoUrl
        // TextUtils.isEmpty is true for both null and "", and either case hides the button. The
        // URL is read once in onCreate, so a later change is only seen when the activity is
        // created again.
        if (!TextUtils.isEmpty(misterAutoUrl)) {
            discover_purchase_dongle_btn.setOnClickListener {
                pushClickEvent("HOME_O2X_DISCOVERY", "CLICK_O2X_BUTTON", "OPEN_O2X_CLICK_BUY", "")
                val inappBrowser = InappBrowser(
                    this,
                    R.color.toolbar_background,
                    R.drawable.ic_back
                )
                inappBrowser.launchUrl(this,
                    Uri.parse(misterAutoUrl)
                )
            }
        } else {
            discover_purchase_dongle_btn.visibility = View.GONE
        }

        // Dongle is already purchased
        discover_already_purchase_dongle_btn.setOnClickListener {
			pushClickEvent("HOME_O2X_DISCOVERY", "CLICK_O2X_BUTTON", "OPEN_O2X_CLICK_DATA_OK", "")
            // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing
            // ActivateDongleActivity in the task. The finish() call below removes this screen, so
            // Back does not return to it.
            val intent = Intent(this, ActivateDongleActivity::class.java)
            intent.putExtra("EXTRA_KEY", "DONGLE_ALREADY_DISCOVER")
            intent.flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            finish()
        }

        // Compatibility tablet BLE
        eligibility_bluetooth_btn.setOnClickListener {
			pushClickEvent("HOME_O2X_DISCOVERY", "CLICK_O2X_BUTTON", "OPEN_O2X_CLICK_CHECK", "")
            // hasSystemFeature reports whether the device declares BLE support, and that result
            // selects the success or failure message.
            if (packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                showEligibilityBluetoothLowEnergy(true)
            } else {
                showEligibilityBluetoothLowEnergy(false)
            }
        }
    }

    // The dialog is shown with a null title, and the flag only chooses which message string is
    // displayed.
    private fun showEligibilityBluetoothLowEnergy(isEligibly: Boolean) {
        showInfoDialog(
            null,
            if (isEligibly) {
                getString(R.string.O2C_Android_BluetoothEligibility_Success)
            } else {
                getString(R.string.O2C_Android_BluetoothEligibility_Failure)
            }
        )
    }
}
