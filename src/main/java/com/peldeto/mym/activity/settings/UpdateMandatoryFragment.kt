/*
 * Shows a blocking update screen whose title, description and button action depend on the obsolete
 * type read from the hosting activity's intent. onViewCreated stores that extra in a companion
 * field, and initViews then fills the views from it. For "os_obsolete" the button opens the device
 * info settings screen. For "mym_obsolete" it opens the store page for this app's own package. Any
 * other value leaves the layout as inflated, with no click handler.
 */
package com.peldeto.mym.activity.settings

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseFragment
import com.peldeto.mym.view.CustomTextView

class UpdateMandatoryFragment : BaseFragment() {

    companion object {
        var EXTRA_OBSOLETE_TYPE = "OBSOLETE_TYPE"

        /**
         * This sits in the companion object, so every instance shares it, and it keeps the last
         * value read until the next onViewCreated overwrites it.
         */
        var obsoleteType = ""
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_update_mandatory, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // When the extra is missing, toString() on the null result gives the text "null", so
        // neither branch in initViews matches.
        obsoleteType = this.activity?.intent?.getStringExtra(EXTRA_OBSOLETE_TYPE).toString()
        // Must run after the view exists, because initViews uses requireView(), which throws
        // before onCreateView has returned a view.
        initViews()
    }


    fun initViews() {

        if (obsoleteType == "os_obsolete") {
            pushOpenScreenEvent("UPDATE_REQUIRED_OS", "ONBOARDING")
            //title
            requireView().findViewById<CustomTextView>(R.id.txt_title_update).text =
                getString(R.string.common_Update_Required)
            //description
            requireView().findViewById<CustomTextView>(R.id.txt_description_update).text = getString(
                R.string.updateMessage_mandatory_OSandMyM_Obsolete_full_description
            )
            //btn update
            requireView().findViewById<CustomTextView>(R.id.btn_update).text =
                getString(R.string.common_Update)
            requireView().findViewById<CustomTextView>(R.id.btn_update).setOnClickListener {
                pushClickEvent(
                    "UPDATE",
                    "CLICK_UPDATE_BUTTON",
                    "OPEN_SETTING_SYSTEM",
                    ""
                )
                startActivity(Intent(Settings.ACTION_DEVICE_INFO_SETTINGS))
            }
        } else if (obsoleteType == "mym_obsolete") {
            pushOpenScreenEvent(
                "UPDATE_REQUIRED_MYM", "ONBOARDING"
            )
            //title
            requireView().findViewById<CustomTextView>(R.id.txt_title_update).text =
                getString(R.string.common_Update_Required)
            //description
            requireView().findViewById<CustomTextView>(R.id.txt_description_update).text =
                getString(R.string.updateMessage_mandatory_MyM_Obsolete_full_description)
            //btn update
            requireView().findViewById<CustomTextView>(R.id.btn_update).text =
                getString(R.string.common_Update)
            requireView().findViewById<CustomTextView>(R.id.btn_update).setOnClickListener {
                pushClickEvent(
                    "UPDATE",
                    "CLICK_UPDATE_BUTTON",
                    "OPEN_APP_STORE",
                    ""
                )
                // If the fragment has no context, an empty package name is passed on.
                appUtils.value.lauchPlayStoreForPackage(context?.applicationContext?.packageName ?: "")
            }
        }

    }

}
