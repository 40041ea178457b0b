/*
 * Builds an AppAuth service configuration from the configured authorization and token endpoint
 * strings. It always reports success, synchronously, through the callback.
 */
package com.obreno.pims.authentUI.interactors.useCase

import android.net.Uri

import com.obreno.pims.authentUI.interactors.base.InteractorResult
import com.obreno.pims.authentUI.manager.model.PimsConfiguration
import com.obreno.pims.authentUI.utils.extensions.verbose

import net.openid.appauth.AuthorizationServiceConfiguration

class SetUpConfigInteractor {

    fun execute(
        params: PimsConfiguration,
        onResult: (InteractorResult<AuthorizationServiceConfiguration>) -> Unit,
    ) {

        verbose("execute")
        val serviceConfig: AuthorizationServiceConfiguration = AuthorizationServiceConfiguration(
            Uri.parse(params.authorizationEndpointUri),
            Uri.parse(params.tokenEndpointUri),
        )
        onResult(InteractorResult.Success(serviceConfig))
    }

}
