package com.obreno.mmx.mmxceanavigation

import android.content.Context
import com.obreno.mmx.authent.AuthentManager
import com.obreno.mmx.mmxceanavigation.data.PreferencesRepository
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationStatus
import com.obreno.mmx.mmxceanavigation.interactors.GetDestinationByVinStoredInteractor
import com.obreno.mmx.mmxceanavigation.interactors.GetDestinationsStoredInteractor
import com.obreno.mmx.mmxceanavigation.interactors.InteractorResult
import com.obreno.mmx.mmxceanavigation.interactors.SaveDestinationInteractor
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationLocation
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationStoredLocation
import com.obreno.mmx.mmxceanavigation.model.RemoveStoredDestination
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The destination the car could not take yet: stored on the phone for the signed-in user and vin,
 * kept across restarts, given back for that vin, refused without a user or a location.
 */
@RunWith(RobolectricTestRunner::class)
class StoredDestinationsTest {

    private val preferences = RuntimeEnvironment.getApplication()
        .getSharedPreferences("mmxceanavigation_preferences", Context.MODE_PRIVATE)
    private val authent = AuthentManager.getInstance()
    private val location = MMXCEANavigationLocation(48.85, 2.35, "Place du Parvis, Paris")

    // The manager is the process's singleton: leave it with no login for the tests that follow.
    @After
    fun forgetLogin() = authent.authenticateUser(null, null, null)

    @Test
    fun destinationIsStoredPerUserAndVinAndSurvivesARestart() {
        authent.authenticateUser("Driver@Mail.example", "secret", null)
        var saved: InteractorResult<MMXCEANavigationStatus>? = null
        SaveDestinationInteractor(PreferencesRepository(preferences), authent).execute("VF7AAAAAAAAAAAAAA", location) { saved = it }
        assertEquals(InteractorResult.Success(MMXCEANavigationStatus.STORED), saved)

        // A new repository reads what the first one wrote.
        val repository = PreferencesRepository(preferences)
        var stored: InteractorResult<List<MMXCEANavigationStoredLocation>>? = null
        GetDestinationsStoredInteractor(repository, authent).execute { stored = it }
        assertEquals(
            InteractorResult.Success(listOf(MMXCEANavigationStoredLocation("driver@mail.example", "VF7AAAAAAAAAAAAAA", location))),
            stored
        )
        val byVin = GetDestinationByVinStoredInteractor(repository)
        assertEquals(InteractorResult.Success(location), runBlocking { byVin.execute("VF7AAAAAAAAAAAAAA") })
        assertEquals(InteractorResult.Success(null), runBlocking { byVin.execute("VF7BBBBBBBBBBBBBB") })
    }

    @Test
    fun withoutSignedInUserNothingIsStored() {
        val repository = PreferencesRepository(preferences)
        var failure: InteractorResult<MMXCEANavigationStatus>? = null
        // The authentication manager as a never-signed-in user sees it.
        val signedOut = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(com.obreno.mmx.authent.IAuthentManager::class.java)) { _, _, _ -> null }
            as com.obreno.mmx.authent.IAuthentManager
        SaveDestinationInteractor(repository, signedOut).execute("VF7AAAAAAAAAAAAAA", location) { failure = it }
        assertEquals(InteractorResult.Failed<MMXCEANavigationStatus>(MMXCEANavigationError.NeedBasicAuthentication), failure)

        // Removing one is refused too (the repository asks the same signed-out manager), and a save
        // without a location is refused as a missing one, before the login is looked at.
        PreferencesRepository::class.java.getDeclaredField("authent").apply { isAccessible = true }.set(repository, signedOut)
        var removed: Any? = null
        repository.removeDestination("VF7AAAAAAAAAAAAAA") { removed = (it as? RemoveStoredDestination.Failed)?.error }
        assertEquals(MMXCEANavigationError.NeedBasicAuthentication, removed)
        SaveDestinationInteractor(repository, signedOut).execute("VF7AAAAAAAAAAAAAA", null) { failure = it }
        assertEquals(InteractorResult.Failed<MMXCEANavigationStatus>(MMXCEANavigationError.MissingParams("location")), failure)
    }
}
