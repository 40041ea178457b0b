/*
 * Exposes the base URL, client ID and client secret, reading the configuration anew on each access
 * rather than copying it.
 */
package com.obreno.pims.authentUI.interactors.useCase

import com.obreno.pims.authentUI.manager.model.PimsConfiguration

internal class GetConfigInteractor(private val pimsConfiguration: PimsConfiguration) {
    val baseURL: String get() = pimsConfiguration.baseURL
    val clientID: String get() = pimsConfiguration.clientId
    val clientSecret: String get() = pimsConfiguration.clientSecret
}
