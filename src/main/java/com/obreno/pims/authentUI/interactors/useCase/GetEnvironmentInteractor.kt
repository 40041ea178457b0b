/*
 * Hands back the AuthentEnv given at construction, the same value on every call.
 */
package com.obreno.pims.authentUI.interactors.useCase

import com.obreno.pims.authentUI.manager.model.AuthentEnv

internal class GetEnvironmentInteractor(
    private val environment: AuthentEnv
) {
    fun execute(): AuthentEnv = environment
}
