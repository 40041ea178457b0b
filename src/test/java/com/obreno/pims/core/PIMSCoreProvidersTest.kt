package com.obreno.pims.core

import com.obreno.mmx.authent.AuthentManager
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.command.CommandName
import com.obreno.pims.core.model.command.CommandStatus
import com.obreno.pims.core.model.command.CommandType
import com.obreno.pims.core.model.config.PIMSConfig
import com.obreno.pims.core.providers.authentication.PinCodeProvider
import com.obreno.pims.core.providers.sdk.SDKProvider
import com.obreno.pims.core.tools.extensions.asMap
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PIMSCoreProvidersTest {

    @Test
    fun sdkVersionAndSettingsCommands() = runBlocking {
        val sdk = SDKProvider { _: PIMSConfig -> }
        val version = sdk.get(Command(CommandName.SDK.Version, CommandType.Get, environmentSummary = mapOf("versionFacade" to "2.0")))
        assertEquals(CommandStatus.Succeeded, version.status)
        assertEquals("2.0", version.result["versionFacade"])

        // Registering a push token without the token fails the command; the caller gets it as a map.
        val settings = sdk.set(Command(CommandName.SDK.Settings, CommandType.Set, mapOf("action" to "registerPushToken")))
        val answer = settings.asMap()
        assertEquals("FAILED", answer["status"])
        assertEquals(2101, (answer["error"] as Map<*, *>)["code"])
    }

    @Test
    fun pinCodeChangeNeedsStrongAuthentication() = runBlocking {
        val provider = PinCodeProvider(AuthentManager.getInstance())
        val command = Command(CommandName.Authentication.PinCode, CommandType.Set, mapOf("action" to "update", "oldPIN" to "1234", "newPIN" to "5678"))

        val result = provider.set(command)

        assertEquals(CommandStatus.Failure, result.status)
        // 2344: the authentication manager answers that strong authentication is not configured.
        assertEquals(2344, result.error["code"])
    }
}
