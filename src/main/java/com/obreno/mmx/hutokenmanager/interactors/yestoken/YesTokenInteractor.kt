/*
 * Supplies a CEA token for a uin. It serves the cached token while its stored expiry is still in
 * the future, and otherwise fetches a new one. A fetch first gets a CVS token from the auth
 * provider. It then calls the HTTP API in a main-dispatcher coroutine, works out an absolute
 * expiry from the token's embedded lifetime, caches the token under the uin and hands it to the
 * callback. Provider or API failures are passed on as failed results and leave the cache
 * unchanged.
 */
package com.obreno.mmx.hutokenmanager.interactors.yestoken

import android.util.Base64
import com.google.gson.Gson
import com.obreno.mmx.hutokenmanager.api.YesTokenHttp
import com.obreno.mmx.hutokenmanager.interactors.BaseInteractor
import com.obreno.mmx.hutokenmanager.interactors.models.InteractorResult
import com.obreno.mmx.hutokenmanager.interactors.models.YesSubToken
import com.obreno.mmx.hutokenmanager.models.CEAToken
import com.obreno.mmx.hutokenmanager.models.CEATokenDate
import com.obreno.mmx.hutokenmanager.network.provider.IAuthProvider
import com.obreno.mmx.hutokenmanager.network.result.ApiResult
import com.obreno.mmx.hutokenmanager.network.result.TokenResult
import com.obreno.mmx.hutokenmanager.storage.CacheManager
import com.obreno.mmx.hutokenmanager.utils.extensions.debug
import com.obreno.mmx.hutokenmanager.utils.extensions.verbose
import java.util.Calendar
import java.util.Date
import kotlin.text.Charsets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class YesTokenInteractor(
    private val scope: CoroutineScope,
    private val cache: CacheManager,
    private val api: YesTokenHttp,
    private val provider: IAuthProvider,
) : BaseInteractor() {

    fun execute(uin: String, vehicleData: String, version: Int, result: (InteractorResult<CEAToken>) -> Unit) {
        verbose("execute")
        // A cache hit returns before any provider or network call; the stored expiration is epoch
        // milliseconds.
        cache.getCEATokenDate(uin)?.let { tokenDate ->
            debug("execute", "yesToken found in cache")
            val now = Date()
            val expiration = Date(tokenDate.expiration)

            // The check is strict, so a token whose expiry equals the current instant counts as
            // expired and is fetched again.
            if(now.before(expiration)) {
                result(InteractorResult.Success(tokenDate.token))
                return // token returned on time!
            } else {
                debug("execute", "yesToken expired")
            }
        }
        provider.getCVSToken { cvsResult ->
            debug("execute:cvsToken", "$cvsResult")
            when(cvsResult) {
                is TokenResult.Success -> fetchApi(uin, vehicleData, version, cvsResult.token, result)
                is TokenResult.Failed -> result(InteractorResult.Failed(cvsResult.error))
            }
        }
    }

    private fun fetchApi(uin: String, vehicleData: String, version: Int, cvsToken: String, result: (InteractorResult<CEAToken>) -> Unit) {
        verbose("fetchApi", "uin: $uin, vehicleData: $vehicleData")
        scope.launch(Dispatchers.Main) {
            val apiResult = api.getCEAToken(cvsToken, vehicleData, version)
            debug("fetchApi::result", "$apiResult")
            when(apiResult) {
                is ApiResult.Success -> {
                    val yesToken = apiResult.response
                    // The token is Base64-encoded JSON carrying the expiry in seconds
                    val subToken = yesToken.token?.let { token ->
                        val decoded = String(Base64.decode(token, Base64.DEFAULT) ?: ByteArray(0), Charsets.UTF_8)
                        // A null token field, or a payload that decodes to a blank string, gives a
                        // null subToken instead of a parse attempt.
                        if (decoded.isBlank()) null else Gson().fromJson(decoded, YesSubToken::class.java)
                    }
                    val calendar = Calendar.getInstance()
                    calendar.time = Date()
                    // Without a decodable expiry the offset is 0, so the saved expiry is the
                    // current time and the next execute call fetches again; with expiresIn 3600
                    // the expiry is one hour ahead.
                    calendar.add(Calendar.SECOND, subToken?.expiresIn ?: 0)
                    val tokenDate = CEATokenDate(yesToken, calendar.time.time)
                    // The cache key is only the uin, so a later call with different vehicleData or
                    // version still gets this token until it expires.
                    cache.saveCEATokenDate(uin, tokenDate)
                    result(InteractorResult.Success(yesToken))
                }
                is ApiResult.Failure -> result(InteractorResult.Failed(apiResult.error))
            }
        }
    }
}
