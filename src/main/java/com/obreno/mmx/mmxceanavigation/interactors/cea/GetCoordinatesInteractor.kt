/*
 * Turns the callback-based coordinate lookup on ICeaManager into a suspend call. execute suspends,
 * passes the text to getCoordinates, and resumes with the result when the manager calls back. A
 * Coordinates result is mapped onto InteractorResult: Success keeps its location and Failed keeps
 * its error.
 */
package com.obreno.mmx.mmxceanavigation.interactors.cea

import com.obreno.mmx.mmxceanavigation.cea.ICeaManager
import com.obreno.mmx.mmxceanavigation.interactors.BaseInteractor
import com.obreno.mmx.mmxceanavigation.interactors.InteractorResult
import com.obreno.mmx.mmxceanavigation.model.Coordinates
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationLocation
import com.obreno.mmx.mmxceanavigation.util.debug
import com.obreno.mmx.mmxceanavigation.util.verbose
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class GetCoordinatesInteractor(private val cea: ICeaManager) : BaseInteractor() {

    suspend fun execute(text: String?): InteractorResult<MMXCEANavigationLocation?> {
        verbose("execute", "text: $text")
        // The coroutine resumes only from inside the callback, so it stays suspended until the
        // manager answers or the caller cancels. Resuming the same continuation twice throws, so
        // the callback may fire at most once.
        return suspendCancellableCoroutine { continuation ->
            cea.getCoordinates(text) { result: Coordinates ->
                debug("execute::result", result.toString())
                // A Success with a null location still becomes InteractorResult.Success(null) and
                // is not treated as a failure.
                when (result) {
                    is Coordinates.Success -> continuation.resume(
                        InteractorResult.Success(
                            result.location
                        )
                    )

                    is Coordinates.Failed -> continuation.resume(
                        InteractorResult.Failed(
                            result.error
                        )
                    )
                }
            }
        }
    }
}
