/*
 * Declares the contract of the authentication manager. It offers read-only accessors for
 * configured values, an initialize step driven by a parameter map, and handlers for authorization
 * redirects. It also covers callback-based token retrieval and generic get and set calls selected
 * by an API name string.
 */
package com.obreno.pims.authentUI.manager

import android.content.Intent
import android.net.Uri

import com.obreno.pims.authentUI.interactors.base.InteractorResult
import com.obreno.pims.authentUI.manager.model.AuthentBrand
import com.obreno.pims.authentUI.manager.model.AuthentEnv

interface IPimsAuthentUI {

    fun getBrand(): AuthentBrand?
    fun getEnvironment(): AuthentEnv?
    fun getBaseURL(): String?
    fun getUserLogin(): String?
    fun getClientID(): String?
    fun getClientSecret(): String?

    fun initialize(parameters: Map<String, Any?>, callback: (Map<String, Any?>) -> Unit)
    fun handleAuthorizationResponse(intent: Intent)
    fun handleResponse(uri: Uri?)

    /**
     * The token getters deliver their value or error through an InteractorResult callback rather
     * than a return value.
     */
    fun getIDToken(interactorResult: (InteractorResult<String>) -> Unit)

    fun getCustomerID(interactorResult: (InteractorResult<String>) -> Unit)

    fun getCVSToken(interactorResult: (InteractorResult<String>) -> Unit)

    fun get(api: String, parameters: Map<String, Any>, callback: (Map<String, Any?>) -> Unit)
    fun set(api: String, parameters: Map<String, Any>, callback: (Map<String, Any?>) -> Unit)

}
