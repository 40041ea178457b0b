/*
 * Answers an authentication status subscription with a one-shot flow. The flow emits a single
 * result, read when the subscription is made, and then completes, so later sign-ins or sign-outs
 * are not reported on it.
 */
package com.obreno.pims.core.providers.authentication

import com.obreno.mmx.authent.IAuthentManager
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.PimsCoreConstants
import com.obreno.pims.core.tools.extensions.asResult
import com.obreno.pims.core.tools.extensions.verbose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * pims.authentication.status: whether a user is signed in (a login is known to the authentication
 * manager).
 */
internal class SubscribeProvider(private val authenticationManager: IAuthentManager) : BaseComponentProvider() {

    override suspend fun subscribe(command: Command): Flow<Command> {
        verbose(this, "subscribe", "command: ${command.serialize()}")
        val login = authenticationManager.userLogin
        // A null, empty or whitespace-only login counts as signed out; for example, a login of " "
        // sets the connected flag to false.
        return flowOf(command.asResult(mapOf(PimsCoreConstants.IS_CONNECTED to !login.isNullOrBlank())))
    }
}
