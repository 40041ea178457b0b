/*
 * Checks that PIMSConfig.create turns the nested parameter map sent at initialization into typed
 * settings, and that incomplete or malformed input is rejected with PIMSError exceptions carrying
 * codes. settings builds the full map around a credential map and an optional monitoring map, so
 * each test changes only the part it checks. A last test covers how CommandName looks up API
 * names.
 */
package com.obreno.pims.core

import com.obreno.pims.core.model.command.CommandName
import com.obreno.pims.core.model.config.Environment
import com.obreno.pims.core.model.config.LogNewFile
import com.obreno.pims.core.model.config.PIMSBrand
import com.obreno.pims.core.model.config.PIMSConfig
import com.obreno.pims.core.model.config.PIMSMode
import com.obreno.pims.core.model.errors.PIMSError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * PIMS initialize parameters as the app's authentication data source sends them.
 */
@RunWith(RobolectricTestRunner::class)
class PIMSCoreConfigTest {

    /**
     * Monitoring defaults to a new log file per app launch; create maps the string values onto
     * enums such as LogNewFile.
     */
    private fun settings(credential: Map<String, Any?>, monitoring: Map<String, Any?> = mapOf("logLevel" to "high", "newLogFile" to "appLaunch")) = mapOf(
        "environment" to "Production",
        "mode" to "B2C",
        "monitoring" to monitoring,
        "credential" to credential,
        "profile" to mapOf("brand" to "Peugeot"),
        "versionFacade" to "1.0"
    )

    private val credential = mapOf(
        "clientId" to "id", "clientSecret" to "secret",
        "loginRedirectURI" to "mymap://oauth2redirect/fr", "webviewsRedirectURI" to "mymapsdk://oauth2redirect/fr"
    )

    @Test
    fun initializeParametersGiveTheConfig() {
        val config = PIMSConfig.create(settings(credential))
        assertEquals(Environment.Prod, config.environment)
        assertEquals(PIMSMode.B2C, config.mode)
        assertEquals(PIMSBrand.Peugeot, config.brand)
        assertEquals(LogNewFile.AppLaunch, config.newLogFile)
        // With no newLogTimeDuration given, the duration defaults to 24 * 60 = 1440, the number of
        // minutes in a day.
        assertEquals(24 * 60, config.newLogTimeDuration)
        // Without macID and inWebo URL strong authentication is simply not set up.
        assertEquals("", config.macID)
    }

    @Test
    fun durationIsClampedAndBadParametersAreRejected() {
        val shortDuration = mapOf("logLevel" to "low", "newLogFile" to "duration", "newLogTimeDuration" to 2)
        // A requested duration of 2 is below the minimum and is raised to 5.
        assertEquals(5, PIMSConfig.create(settings(credential, shortDuration)).newLogTimeDuration)

        // Removing clientSecret from the credential throws MissingParams with code 2101, the same
        // code the SDK settings command answers for a missing parameter.
        val missing = assertThrows(PIMSError.MissingParams::class.java) { PIMSConfig.create(settings(credential - "clientSecret")) }
        assertEquals(2101, missing.code)
        // A macID with an invalid inWebo URL is refused rather than silently dropped.
        val badUrl = assertThrows(PIMSError.InvalidParams::class.java) {
            PIMSConfig.create(settings(credential + mapOf("macID" to "mac", "inWeboURL" to "not a url")))
        }
        assertEquals("Invalid inWeboURL parameter", badUrl.message)
    }

    @Test
    fun apiNamesResolveIgnoringCase() {
        // Case differences are ignored, and the status API name resolves to the Subscribe entry.
        assertSame(CommandName.Authentication.Subscribe, CommandName.valueOf("PIMS.Authentication.Status"))
        // An unknown name gives null instead of throwing as the standard enum valueOf does.
        assertNull(CommandName.valueOf("pims.vehicle.unknown"))
    }
}
