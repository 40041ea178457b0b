/*
 * Builds a sign-on link that carries the user's ID token and a target address. It asks
 * PimsRepository for the token, reads the SSO and Hivebrite URLs from shared preferences, and
 * joins them on the Default dispatcher.
 */
package com.peldeto.mym.onlyyou.domain.usecases

import com.base.domain.entities.ResultEvent
import com.base.domain.repository.PimsRepository
import com.base.domain.repository.SharedPreferenceRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URLEncoder

class ConstructHivebriteUrlUseCase(
    private val pimsRepository: PimsRepository,
    private val sharedPreferenceRepository: SharedPreferenceRepository,
) {
    suspend operator fun invoke(): String = withContext(Dispatchers.Default) {
        // The URLs are read only after the token request succeeds.
        when (val idToken = pimsRepository.getIDToken()) {
            is ResultEvent.Success -> {
                // A token failure or a null SSO URL both end the block with an empty string
                // instead of throwing.
                val ssoUrl: String = getSsoUrl() ?: return@withContext ""
                val hivebriteUrl: String = getHivebriteUrl()
                // For ssoUrl S, token T and hivebriteUrl H this gives "S?jwt=T&url=H", with H URL-encoded.
                val constructedUrl = "$ssoUrl?jwt=${idToken.value}&url=${URLEncoder.encode(hivebriteUrl, "UTF-8")}"
                return@withContext constructedUrl
            }
            is ResultEvent.Failure -> return@withContext ""
        }
    }

    private fun getSsoUrl(): String? {
        return sharedPreferenceRepository.getSsoUrl()
    }

    private fun getHivebriteUrl(): String {
        return sharedPreferenceRepository.getHivebriteUrl()
    }
}
