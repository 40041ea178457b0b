/*
 * Returns the stored first-use precondition flag and clears it in the same call, so it reads true
 * at most once.
 */
package com.peldeto.mym.remote.domain.usecases

import com.base.domain.repository.SharedPreferenceRepository
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class IsFirstUseOfPrecondUseCase(private val sharedPreferenceRepository: SharedPreferenceRepository) {
    suspend operator fun invoke(): Boolean = suspendCancellableCoroutine { continuation ->
        val result = sharedPreferenceRepository.isFirstTimePrecond()
        // The flag is cleared before resuming, so a second call after a true result returns false.
        sharedPreferenceRepository.setFirstTimePrecond(false)
        continuation.resume(result)
    }
}
