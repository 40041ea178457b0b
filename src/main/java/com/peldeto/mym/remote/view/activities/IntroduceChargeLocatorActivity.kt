/*
 * Shows the screen that introduces the charge-station locator service returned by the view model:
 * it fills the title and description with the service's app name, shows the service's icon if it
 * matches a bundled drawable, and points the install button at the service's store page. When the
 * view model returns no service, the layout keeps its defaults and the button gets no click
 * listener.
 */
package com.peldeto.mym.remote.view.activities

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.base.view.activities.BaseActivity
import com.peldeto.mym.R as baseR
import com.peldeto.mym.remote.R
import com.peldeto.mym.remote.view.viewmodel.IntroduceChargeLocatorActivityViewModel
import com.peldeto.mym.view.CustomButton
import java.util.Locale

class IntroduceChargeLocatorActivity : BaseActivity<IntroduceChargeLocatorActivityViewModel>(IntroduceChargeLocatorActivityViewModel::class) {

    override fun getLayoutId(): Int {
        return R.layout.introduce_charge_locator_activity
    }

    override fun initViews() {
        initToolbar(baseR.string.Lev_Free2move_bouton_find_charge_station)
        val chargeLocatorService = baseViewModel.getChargeLocatorService()
        if (chargeLocatorService != null) {
            // Computed once, outside the listener, so the click handler only checks this flag; a
            // null or empty package name leaves the button doing nothing when tapped.
            val hasPackage = chargeLocatorService.packageName?.isNotEmpty() == true
            val serviceName = chargeLocatorService.appName
            // With no app name the two text views keep whatever the layout defines, since both
            // format strings need the name as their argument.
            if (serviceName != null) {
                findViewById<TextView>(R.RemoteIds.locator_service_name_txt).text = getString(baseR.string.Lev_Free2move_Title, serviceName)
                findViewById<TextView>(R.RemoteIds.locator_service_desc_txt).text = getString(baseR.string.Lev_Free2move_Description, serviceName)
            }
            // 0 means no drawable matches the service icon name
            val icon = try {
                resources.getIdentifier(
                    chargeLocatorService.icon?.lowercase(Locale.getDefault()),
                    "drawable",
                    packageName
                )
            } catch (exception: NullPointerException) {
                exception.printStackTrace()
                0
            }
            if (icon != 0) {
                findViewById<ImageView>(R.RemoteIds.icon_free_to_move).visibility = View.VISIBLE
                findViewById<ImageView>(R.RemoteIds.icon_free_to_move).setImageResource(icon)
            } else {
                // INVISIBLE rather than GONE keeps the icon's space in the layout.
                findViewById<ImageView>(R.RemoteIds.icon_free_to_move).visibility = View.INVISIBLE
            }
            findViewById<CustomButton>(R.RemoteIds.install_fin_stations_btn).setOnClickListener {
                if (hasPackage) startActivity(
                    Intent(Intent.ACTION_VIEW).apply {
                        data = Uri.parse("https://play.google.com/store/apps/details?id=${chargeLocatorService.packageName}")
                    }
                )
            }
        }
    }

    override fun initObservers() {
    }

}
