/*
 * Opens a CMS page in the shared web-view base activity. The extras give a relative path and the
 * title, and getUrl joins that path to the injected host together with culture, brand and app
 * version query parameters.
 */
package com.peldeto.mym.activity

import android.os.Bundle
import com.base.framework.network.BoNetworkParameters
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService
import com.peldeto.mym.R
import org.koin.android.ext.android.inject

internal class WebViewCGUActivity : AbstractWebViewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        val bundle = intent.extras
        mUrl = bundle?.getString(ARG_URL)
        title = bundle?.getString(ARG_TITLE)
        super.onCreate(savedInstanceState)
        if (isDS) {
            toolbar!!.setBackgroundColor(getColor(R.color.warm_chocolate))
        }
    }

    override fun getUrl(): String {
        // With hostV2 H, path /cgu, culture C, brand B and version V, this yields
        // H/cms/cgu?culture=C&brand=B&version=V. The path is inserted as is, so it must carry its
        // own leading slash.
        return (boNetworkParameters.hostV2 + "/cms" + mUrl + "?culture=" + cultureConfigurationService.savedCulture
                + "&brand=" + boNetworkParameters.brand + "&version=" + boNetworkParameters.appVersion)
    }


    private val cultureConfigurationService: CultureConfigurationService by inject()
    private val boNetworkParameters: BoNetworkParameters by inject()

    val ARG_URL = "arg_url"
    val ARG_TITLE = "arg_title"

    private var mUrl: String? = null
}
