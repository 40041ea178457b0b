/*
 * Decrypts a VIN through the repository and flattens its ResultEvent into a nullable string. A
 * success gives the value, a failure gives null and logs its code and label, and any other result
 * gives null. invoke runs on the Default dispatcher, and invokeSuspend wraps it in a
 * CompletableFuture for callers that cannot suspend.
 */
package com.base.domain.usecases

import com.base.domain.entities.ResultEvent
import com.base.domain.repository.MyNavRepository
import com.peldeto.logger.MyMLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.future.future
import kotlinx.coroutines.withContext
import java.util.concurrent.CompletableFuture

class MyNavDecryptVinUseCase(private val myNavRepository: MyNavRepository) {

    suspend operator fun invoke(decryptedVin: String): String? {
        return withContext(Dispatchers.Default) {
            when (val resultEvent: ResultEvent<String> = myNavRepository.decryptVin(decryptedVin)) {
                is ResultEvent.Success -> {
                    resultEvent.value
                }

                is ResultEvent.Failure -> {
                    MyMLogger.e(
                        "MyNavDecryptVinUseCase Failure - Error: ${resultEvent.errorCode} - ${resultEvent.errorLabel}"
                    )
                    null
                }

                else -> null
            }
        }
    }

    /**
     * Each call builds a new IO scope that nothing keeps. invoke then switches to Default, and the
     * future completes with null whenever decryption does not succeed.
     */
    fun invokeSuspend(encryptedVin: String): CompletableFuture<String?> {
        return CoroutineScope(Dispatchers.IO).future {
            invoke(encryptedVin)
        }
    }
}
