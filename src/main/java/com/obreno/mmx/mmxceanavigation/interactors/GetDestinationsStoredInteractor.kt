/*
 * Loads every saved destination for the currently logged-in user and delivers the list through a
 * callback rather than by suspending. execute first reads the login from the authentication
 * manager and fails early without one. Otherwise it asks the repository for the stored map and
 * converts each entry into a location tagged with that login.
 */
package com.obreno.mmx.mmxceanavigation.interactors

import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.mmxceanavigation.data.IPreferencesRepository
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError
import com.obreno.mmx.mmxceanavigation.interactors.InteractorResult.Failed
import com.obreno.mmx.mmxceanavigation.interactors.InteractorResult.Success
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationStoredLocation
import com.obreno.mmx.mmxceanavigation.model.StoredDestinationsUser
import com.obreno.mmx.mmxceanavigation.util.debug
import com.obreno.mmx.mmxceanavigation.util.verbose
import com.obreno.mmx.mmxceanavigation.util.warning

import java.util.ArrayList

/**
 * A [BaseInteractor] that fetches user destinations.
 *
 * @property repository the backbone of all "destination saving" operations.
 */
class GetDestinationsStoredInteractor(private val repository: IPreferencesRepository,
                                      private val authentManager: IAuthentManager) : BaseInteractor() {

    /**
     * Retrieves user's saved destinations.
     */
    fun execute(result: (InteractorResult<List<MMXCEANavigationStoredLocation>>) -> Unit) {
        verbose("execute")
        // get current user login
        val userLogin = authentManager.userLogin
                // no logged user: authentication is required
                ?: run {
                    // Without a login the repository is never queried: the warning is logged and
                    // the caller gets Failed(NeedBasicAuthentication).
                    MMXCEANavigationError.NeedBasicAuthentication.also { warning("execute", it) }.also { result(Failed(it)) }
                    return
                }

        // get saved destinations
        repository.retrieveDestinationsUser { locations ->
            debug("retrieveDestinationsUser::result", locations.toString())
            when (locations) {
                // return result
                is StoredDestinationsUser.Success -> {
                    // A null map and an empty map both give Success with an empty list, never
                    // Failed.
                    if (locations.destinations.isNullOrEmpty()) {
                        result(Success(emptyList()))
                    } else {
                        // The list is pre-sized to the entry count. Two entries yield two
                        // locations that share the login read before the repository call.
                        locations.destinations.mapTo(ArrayList(locations.destinations.size)) {
                            // Each map key and value become the second and third constructor
                            // arguments.
                            MMXCEANavigationStoredLocation(userLogin, it.key, it.value)
                        }.also { result(Success(it)) }
                    }
                }
                is StoredDestinationsUser.Failed -> result(Failed(locations.error))
            }
        }
    }
}
