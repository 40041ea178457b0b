/*
 * Logs the user out and resets local state for the session. The work is run behind a lock-guarded
 * flag, so only one logout runs at a time. Non-user reasons are logged first. Then the following
 * are cleared in order: the global session flag, stored preferences, activation steps, analytics
 * data, caches and alerts. After that, biometrics are disabled for the current email, and the user
 * and account repositories are logged out. `invokeAsync` runs the same steps on an IO coroutine
 * scope and hands back a `CompletableFuture`.
 */
package com.base.authentication.domain.usecases

import com.base.authentication.domain.entities.LogoutReason
import com.base.authentication.domain.entities.LogoutReasonWithErrorMessage
import com.base.authentication.domain.repository.AccountRepository
import com.base.domain.repository.AlertsRepository
import com.base.domain.repository.CarRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.repository.UserRepository
import com.base.domain.usecases.ClearActivationStepsUseCase
import com.base.domain.usecases.biometric.BiometricDisableUseCase
import com.base.utils.RESET_SESSION
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.utilities.MymGTMHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.future.future
import java.util.concurrent.CompletableFuture
import java.util.concurrent.locks.ReentrantLock

@Suppress("TooManyFunctions")
class LogoutUserUseCase(
    private val clearActivationStepsUseCase: ClearActivationStepsUseCase,
    private val userRepository: UserRepository,
    private val carRepository: CarRepository,
    private val alertsRepository: AlertsRepository,
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    private val mymGTMHelper: MymGTMHelper,
    private val accountRepository: AccountRepository,
    private val biometricDisableUseCase: BiometricDisableUseCase
) {
    /**
     * True while a logout is running; read and written only while `lock` is held.
     */
    var isLogoutInProgress = false
    val scope = CoroutineScope(Dispatchers.IO)
    var lock: ReentrantLock = ReentrantLock()

    suspend operator fun invoke(reason: LogoutReason) {
        try {
            // A call that arrives during a running logout returns at once without waiting for it
            // to finish; the `finally` still releases the lock on that early return.
            lock.lock()
            if (isLogoutInProgress) return
            else isLogoutInProgress = true
        } finally {
            lock.unlock()
        }

        try {
            MyMLogger.i("Logout user")
            if (reason !is LogoutReason.UserLogout &&
                reason !is LogoutReason.UserDeleted &&
                reason !is LogoutReason.AuthenticationCancelled
            ) {
                // A reason carrying errorMsg "timeout" logs with the suffix " - timeout"; a null
                // message or a reason without one adds no suffix.
                val errorMsg = (reason as? LogoutReasonWithErrorMessage)?.errorMsg?.let { " - $it" } ?: ""
                MyMLogger.d("LogoutUser - Reason:${reason.reasonString}$errorMsg")
            }
            RESET_SESSION = true

            sharedPreferenceRepository.clearWelcomeTimeline()
            clearActivationStepsUseCase()

            mymGTMHelper.clearAllUserData()
            // The email is read before the caches are reset, and that same value is passed to both
            // the biometric disable and the user logout.
            val userEmail = userRepository.getUserEmail()
            carRepository.resetCache()
            userRepository.resetCache()
            alertsRepository.deleteAllAlerts()
            biometricDisableUseCase(userEmail)
            userRepository.logout(userEmail)
            accountRepository.logout()
        } finally {
            try {
                lock.lock()
                // The flag is cleared once the steps above have finished, even if one of them threw,
                // which allows a later logout to run again.
                isLogoutInProgress = false
            } finally {
                lock.unlock()
            }
        }
    }

    /**
     * The future completes when `invoke` returns, completes exceptionally if a step throws, and
     * completes at once if a logout is already running.
     */
    fun invokeAsync(reason: LogoutReason): CompletableFuture<Unit> = scope.future { invoke(reason) }
}
