/*
 * Opens a url in a Custom Tab indirectly. It builds a default Custom Tabs intent aimed at the url
 * and attaches it as the requestIntent extra of the supplied intent, which is the one actually
 * started.
 */
package com.obreno.pims.authentUI.interactors.useCase

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.browser.customtabs.CustomTabsIntent

import com.obreno.pims.authentUI.utils.extensions.debug
import com.obreno.pims.authentUI.utils.extensions.verbose

class OpenWebViewInteractor(
    private val url: String,
    private val context: Context,
    private val intent: Intent
) {

    fun execute() {
        verbose("execute")
        val customTab = CustomTabsIntent.Builder().build()
        val requestIntent = prepareRequestIntent(url, customTab)
        intent.putExtra("requestIntent", requestIntent)
        // NEW_TASK is required when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }


    private fun prepareRequestIntent(url: String, customTab: CustomTabsIntent): Intent {
        debug("prepareRequestIntent", url)
        val requestUri: Uri = Uri.parse(url)
        return customTab.intent.apply {
            data = requestUri
        }
    }
}
