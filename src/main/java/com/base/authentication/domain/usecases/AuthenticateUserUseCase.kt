/*
 * Runs the login sequence on the IO dispatcher. It authenticates with the account repository,
 * reads the user email, resets the user cache and logs that email in, then refreshes tokens and
 * initialises trip categories. It then either reports that CGU acceptance is still needed, or
 * loads user data and pushes a LOGIN tag. A failing step goes through manageError, which logs it,
 * propagates it and logs the user out, and the same failure is then returned to the caller.
 */
package com.base.authentication.domain.usecases

import com.base.authentication.domain.entities.LogoutReason
import com.base.authentication.domain.repository.AccountRepository
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.TaggingData
import com.base.domain.repository.TripCategoryRepository
import com.base.domain.repository.UserRepository
import com.base.domain.usecases.PropagateErrorUseCase
import com.base.domain.usecases.PushAnalyticsTagUseCase
import com.base.utils.AppUtils
import com.base.utils.Failure
import com.peldeto.logger.MyMLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AuthenticateUserUseCase(
    private val accountRepository: AccountRepository,
    private val refreshTokensUseCase: RefreshTokensUseCase,
    private val userRepository: UserRepository,
    private val logoutUserUseCase: LogoutUserUseCase,
    private val appUtils: AppUtils,
    private val getUserDataUseCase: GetUserDataUseCase,
    private val userCategoryRepository: TripCategoryRepository,
    private val propagateErrorUseCase: PropagateErrorUseCase,
    private val pushAnalyticsTagUseCase: PushAnalyticsTagUseCase,
) {

    /**
     * Returns Success with the user email only when every step succeeds. Otherwise it returns the
     * first failure hit or the CGU-needed failure.
     */
    suspend operator fun invoke(): ResultEvent<String> {
        return withContext(Dispatchers.IO) {
            MyMLogger.i("Authenticating user")
            when (val authenticateEvent = accountRepository.authenticateUser()) {
                is ResultEvent.Success -> {
                    MyMLogger.d("authenticateUser success")
                } // Continue process
                is ResultEvent.Failure -> return@withContext manageError("authenticate", authenticateEvent)
            }

            // Get UserEmail
            val emailValue = when (val emailEvent = accountRepository.getUserEmail()) {
                is ResultEvent.Success -> {
                    MyMLogger.d("getUserEmail success")
                    emailEvent.value
                }
                // Continue process
                is ResultEvent.Failure -> return@withContext manageError("Get userEmail", emailEvent)
            }

            // A null email skips the whole sequence and falls to the elvis branch below, which is
            // handled as an error.
            emailValue?.let { userEmail ->
                userRepository.resetCache()
                // The cache reset and login run before the token refresh, so they have already
                // happened when a refresh failure triggers a logout.
                userRepository.login(userEmail)
                // get token
                when (val tokenEvent = refreshTokensUseCase()) {
                    is ResultEvent.Success -> {
                        MyMLogger.d("getToken success")
                    } // Continue process
                    is ResultEvent.Failure -> return@withContext manageError("Get token", tokenEvent)
                }
                // Init User Categories
                userCategoryRepository.initUserTripCategories(userEmail)
                if (!appUtils.isCGUValidated()) {
                    // This Failure becomes the value of the let block and so of withContext. It
                    // skips manageError, so nothing is propagated and no logout happens, unlike
                    // the other failures.
                    ResultEvent.Failure(errorCode = AUTHENTIFICATION_CGU_NEEDED_FAILURE_CODE, errorLabel = "Authenticate Success but CGU Needed")
                }
                 else {
// get user Data
                    when (val userDataEvent = getUserDataUseCase()) {
                        is ResultEvent.Success -> {
                            MyMLogger.d("getUserData success")
                        } // Continue process
                        is ResultEvent.Failure -> return@withContext manageError("Get userData", userDataEvent)
                    }
                    // Reached only after user data loads, so the LOGIN tag marks a fully completed
                    // authentication.
                    pushAnalyticsTagUseCase(TaggingData(tagType = "LOGIN"))
                    return@withContext ResultEvent.Success(userEmail)
                }
            } ?: let {
                val msg = "UserEmail is empty but user is connected"
                // The code -1 matches neither 2000 nor 2368, so this path logs out with
                // AuthenticateUserFailure carrying the message.
                return@withContext manageError("UserEmail", ResultEvent.Failure(errorCode = -1, errorLabel = msg))
            }

        }
    }

    /**
     * Returns the event unchanged, so each caller can return it with its own result type once
     * logging, propagation and logout are done.
     */
    private suspend fun <T> manageError(methodName: String, event: ResultEvent<T>): ResultEvent<T> {
        val failureEvent: Failure = event.toFailure()
        val message = "$methodName Failure - Error: ${failureEvent.errorCode} - ${failureEvent.errorLabel}"
        MyMLogger.e(message)

        propagateErrorUseCase(failureEvent)
        // If error 2000 or 2368 logout with user canceled auth else logout with auth user failure
        when (failureEvent.errorCode) {
            2000, 2368 -> logoutUserUseCase(LogoutReason.AuthenticationCancelled())
            else -> logoutUserUseCase(LogoutReason.AuthenticateUserFailure(message))
        }
        return event
    }
}
