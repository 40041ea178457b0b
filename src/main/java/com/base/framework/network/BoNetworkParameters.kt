/*
 * Gathers what a network client needs: two base hosts, a read timeout, app version and brand, plus
 * a fixed connection timeout in seconds. The init block overwrites every constructor default with
 * values read from resources and from helpers injected through Koin. As a result, anything a
 * caller passes for host, hostV2, readTimeout, brand or appVersion is discarded.
 */
package com.base.framework.network

import android.content.Context
import android.preference.PreferenceManager
import android.text.TextUtils
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.utils.AppUtils
import com.peldeto.mym.R
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class BoNetworkParameters(var host: String = "", var hostV2: String = "", var readTimeout: Int = 0, var brand: String = "", var appVersion: String = "", val context: Context) : KoinComponent {
    private val appUtils: AppUtils by inject()
    private val getCurrentBrandUseCase: GetCurrentBrandUseCase by inject()
    /**
     * The two injected delegates are declared above, so they exist when this runs. The host
     * getters have no backing field, so reading them before their declaration works.
     */
    init {
        host = middlewareHost
        hostV2 = middlewareHostV2
        readTimeout = context.resources.getInteger(R.integer.HOST_MYMARQUE_READ_TIMEOUT)
        appVersion = appUtils.appVersion
        brand = getCurrentBrandUseCase.getCurrentBrandNameMinify()
    }

    private val middlewareHostV2: String
        private get() {
            return context.getString(R.string.HOST_MYMARQUE_V2)
        }
    private val middlewareHost: String
        private get() {
            var baseUrl = context.getString(R.string.HOST_MYMARQUE)
            // Overrides apply only when the debug menu flag is true. A stored value such as
            // "PREPROD" matches case-insensitively and picks the preprod host, while an empty or
            // unknown value keeps the resource host.
            if (context.resources.getBoolean(R.bool.menu_debug_visible)) {
                val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
                val envFlavor = sharedPreferences.getString("PREF_DEBUG_BYPASS_MIDDLEWARE_ENV", null)
                if (!TextUtils.isEmpty(envFlavor)) {
                    if ("inte".equals(envFlavor, ignoreCase = true)) {
                        baseUrl = context.getString(R.string.HOST_MYMARQUE_INTEGRATION)
                    } else if ("prod".equals(envFlavor, ignoreCase = true)) {
                        baseUrl = context.getString(R.string.HOST_MYMARQUE_PROD)
                    } else if ("preprod".equals(envFlavor, ignoreCase = true)) {
                        baseUrl = context.getString(R.string.HOST_MYMARQUE_PREPROD)
                    } else if ("re7".equals(envFlavor, ignoreCase = true)) {
                        baseUrl = context.getString(R.string.HOST_MYMARQUE_RECETTE)
                    }
                }
            }
            return baseUrl
        }

    companion object {
        const val CONNECTION_TIMEOUT_IN_SECONDS = 15L
    }

}
