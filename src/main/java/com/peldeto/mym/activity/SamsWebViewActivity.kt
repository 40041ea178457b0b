/*
 * Hosts a web page in the shared web-view base activity. It takes the URL and toolbar title from
 * intent extras and sends an inboundapplication header set to mym-app. onResume reports an
 * open-screen analytics event, picked by substrings of that URL.
 */
package com.peldeto.mym.activity

import android.os.Bundle
import com.peldeto.mym.R

internal class SamsWebViewActivity : AbstractWebViewActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Stored before super.onCreate so that getUrl already returns the extra if the base setup
        // asks for it.
        mUrl = intent.getStringExtra(ARG_URL)
        super.onCreate(savedInstanceState)
        if (isDS) {
            toolbar!!.setBackgroundColor(getColor(R.color.toolbar_background))
        }
        title = intent.getStringExtra(ARG_TITLE)
        headers["inboundapplication"] = "mym-app"
    }

    override fun getUrl(): String? {
        return mUrl
    }

    override fun onResume() {
        super.onResume()
        // Only the exact title Services is tracked. The checks run in order and the first match
        // wins, so a URL holding both nav and rlev reports the NAVCO event. A null URL, or one
        // with none of the substrings, reports nothing.
        if (title == "Services") {
            if (mUrl?.contains("privilege") == true) {
                pushOpenScreenEvent(
                    "OLY_CONNECTED_SERVICES",
                    "OLY_CONNECTED_SERVICES"
                )
            } else if (mUrl?.contains("nav") == true) {
                pushOpenScreenEvent(
                    "OLY_CONNECTED_SERVICES_NAVCO",
                    "OLY_CONNECTED_SERVICES"
                )
            } else if (mUrl?.contains("rlev") == true) {
                pushOpenScreenEvent(
                    "OLY_CONNECTED_SERVICES_RLEV",
                    "OLY_CONNECTED_SERVICES"
                )
            } else if (mUrl?.contains("tmts") == true) {
                pushOpenScreenEvent(
                    "OLY_CONNECTED_SERVICES_TMTS",
                    "OLY_CONNECTED_SERVICES"
                )
            } else if (mUrl?.contains("raccess") == true) {
                pushOpenScreenEvent(
                    "OLY_CONNECTED_SERVICES_RACCESS",
                    "OLY_CONNECTED_SERVICES"
                )
            }
        }
    }
    private var mUrl: String? = null

    companion object {
        val ARG_URL = "arg_url"
        val ARG_TITLE = "arg_title"
    }

}
