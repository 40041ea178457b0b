/*
 * Builds a ready-to-use UserVehicleStepsManager by wiring authentication, networking, storage and
 * business logic into one graph. The shared AuthentManager supplies the base URL, brand and
 * credentials for the Retrofit client and HttpManager. A private preferences file is wrapped once,
 * and the same HttpManager, preferences wrapper and AuthentProviderImpl go to both
 * CheckStateManager and InteractorsFactory. Backward compatibility and preference migration run as
 * side effects during creation before the UserVehicleStepsImpl is returned.
 */
package com.obreno.mmx.uvs

import android.content.Context

import com.obreno.mmx.authent.AuthentManager
import com.obreno.mmx.uvs.api.HttpManager
import com.obreno.mmx.uvs.contract.UserVehicleStepsManager
import com.obreno.mmx.uvs.interactors.InteractorsFactory
import com.obreno.mmx.uvs.model.UVSConfiguration
import com.obreno.mmx.carKey.network.RetrofitBuilder
import com.obreno.mmx.uvs.network.provider.AuthentProviderImpl
import com.obreno.mmx.uvs.network.result.CustomerIdResult
import com.obreno.mmx.uvs.utils.BackwardCompatibilityV2
import com.obreno.mmx.uvs.utils.SharedPreferencesUtils
import com.obreno.mmx.uvs.utils.extensions.toIntrospect

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import okhttp3.HttpUrl.Companion.toHttpUrl

class UserVehicleStepsFactory {
    companion object {
        fun create(context: Context, configuration: UVSConfiguration): UserVehicleStepsManager {
            val authent = AuthentManager.getInstance()
            val supervisorJob = SupervisorJob()
            // The supervisor job keeps one failing child coroutine from cancelling its siblings;
            // the IO scope is handed to CheckStateManager.
            val scope = CoroutineScope(Dispatchers.IO + supervisorJob)
            val authentProvider = AuthentProviderImpl(authent)
            // A missing base URL becomes an empty string, which OkHttp's toHttpUrl rejects with
            // IllegalArgumentException, so creation fails without a configured URL.
            val retrofit = RetrofitBuilder.create(context, (authent.baseUrl ?: "").toHttpUrl())
            val httpManager = HttpManager(authent.brand?.toIntrospect(), authent, retrofit)
            val sharedPreferences = context.getSharedPreferences("UVS_PREFS", Context.MODE_PRIVATE)
            val sharedPreferencesUtils = SharedPreferencesUtils(sharedPreferences)
            // Only a Success result starts the compatibility step; any other result is ignored.
            authentProvider.getCustomerID { result ->
                if (result is CustomerIdResult.Success) {
                    val compatibility = BackwardCompatibilityV2()
                    compatibility.start(context, sharedPreferencesUtils, result.customerId)
                }
            }
            val checkStateManager = CheckStateManager(
                httpManager,
                authentProvider,
                sharedPreferencesUtils,
                scope
            )
            val interactorsFactory = InteractorsFactory(
                context,
                httpManager,
                sharedPreferencesUtils,
                authentProvider,
                checkStateManager
            )
            val userId = authentProvider.userLogin
            val brandName = authentProvider.brand?.name
            // Migrate stored preferences only when both user login and brand are known
            if (!userId.isNullOrBlank() && !brandName.isNullOrBlank()) {
                sharedPreferencesUtils.migrate(userId, brandName)
            }
            return UserVehicleStepsImpl(interactorsFactory, configuration)
        }

        /**
         * A fixed string is returned on every read.
         */
        val version: String
            get() = "2.2.4"
    }
}
