/*
 * Use-case contract that sends the last remote command again.
 */
package com.base.features.remote.usecases

interface IResendLastCommandUseCase {
    /**
     * Suspending, so it must be called from a coroutine.
     */
    suspend operator fun invoke()
}
