/*
 * Builds the interactors from one shared set of dependencies and creates a new instance on each
 * call. getStepsById builds fresh instances of the three step interactors and passes them in the
 * order GetStepsByIdInteractor expects: car association id, service ids, VIN.
 */
package com.obreno.mmx.uvs.interactors

import android.content.Context
import com.obreno.mmx.uvs.CheckStateManager
import com.obreno.mmx.uvs.api.HttpManager
import com.obreno.mmx.uvs.network.provider.AuthProvider
import com.obreno.mmx.uvs.utils.SharedPreferencesUtils

internal class InteractorsFactory constructor(
    private val context: Context,
    private val api: HttpManager,
    private val sharedPreferencesUtils: SharedPreferencesUtils,
    private val authentProvider: AuthProvider,
    private val checkStateManager: CheckStateManager
) {
    /**
     * Only this interactor receives the Android context and the auth provider.
     */
    fun getStepStatusByCarAssociationId() = GetStepStatusByCarAssociationIdInteractor(
        context,
        api,
        sharedPreferencesUtils,
        authentProvider,
        checkStateManager
    )

    fun getStepStatusByServiceIds() = GetStepStatusByServiceIdsInteractor(api, sharedPreferencesUtils, checkStateManager)

    fun getStepsForVin() = GetStepsForVinInteractor(sharedPreferencesUtils, checkStateManager)

    fun getFDSForVin() = GetFDSForVinInteractor(checkStateManager)

    fun getStepsById() = GetStepsByIdInteractor(
        sharedPreferencesUtils,
        getStepStatusByCarAssociationId(),
        getStepStatusByServiceIds(),
        getStepsForVin())

    fun getLogout() = LogoutInteractor(sharedPreferencesUtils)
}
