/*
 * Wraps a Retrofit Call so that every outcome reaches the caller through callback.onResponse as a
 * NetworkResponse. A 2xx with a body becomes Success, a 2xx without a body or a non-2xx becomes
 * ServerError, an error body that fails conversion becomes UnknownError, and transport failures
 * are mapped by extractNetworkResponse. The outer callback's onFailure is never invoked here. Only
 * asynchronous enqueue is supported, and state queries and cancel delegate to the backing call.
 */
package com.obreno.mmx.carKey.network.network

import androidx.annotation.Keep
import okhttp3.Request
import okhttp3.ResponseBody
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response

@Keep
class NetworkResponseCall<S: Any, E: Any>(
    private val backingCall: Call<S>,
    private val errorConverter: Converter<ResponseBody, E>
): Call<NetworkResponse<S, E>> {

    override fun clone(): Call<NetworkResponse<S, E>> {
        // Clones the backing call so the copy can be enqueued again with the same error converter.
        return NetworkResponseCall(backingCall.clone(), errorConverter)
    }

    override fun execute(): Response<NetworkResponse<S, E>> {
        throw UnsupportedOperationException("Network Response call does not support synchronous execution")
    }

    override fun enqueue(callback: Callback<NetworkResponse<S, E>>) {
        // Holds the same lock as isExecuted, isCanceled and cancel; the callbacks below run later,
        // outside it.
        synchronized(this) {
            backingCall.enqueue(object : Callback<S> {
                override fun onResponse(
                    call: Call<S>,
                    response: Response<S>
                ) {
                    val body = response.body()
                    val headers = response.headers()
                    val code = response.code()
                    val errorBody = response.errorBody()

                    if(response.isSuccessful) {
                        if(body != null){
                            callback.onResponse(
                                this@NetworkResponseCall,
                                Response.success(NetworkResponse.Success(body, headers, code))
                            )
                        }
                        else {
                            // Example: a 204 with no body arrives as ServerError(null, 204,
                            // headers), not as Success.
                            callback.onResponse(
                                this@NetworkResponseCall,
                                Response.success(NetworkResponse.Failed.ServerError<E>(null, code, headers))
                            )
                        }
                    } else {
                        // If the converter throws, for example on a malformed error body for a
                        // 500, the result is UnknownError with that exception instead of
                        // ServerError.
                        val error = try {
                            val convertedError = errorConverter.convert(errorBody)
                            NetworkResponse.Failed.ServerError(convertedError, code, headers)
                        }
                        catch (e: Exception) {
                            NetworkResponse.Failed.UnknownError(e)
                        }

                        callback.onResponse(
                            this@NetworkResponseCall,
                            Response.success(error)
                        )
                    }
                }

                override fun onFailure(call: Call<S>, throwable: Throwable) {
                    // Transport failures are converted rather than forwarded, so the caller still
                    // sees onResponse.
                    val networkResponse = throwable.extractNetworkResponse<S, E>(errorConverter = errorConverter)

                    callback.onResponse(this@NetworkResponseCall, Response.success(networkResponse))
                }
            })
        }
    }

    override fun isExecuted(): Boolean = synchronized(this) { backingCall.isExecuted }

    override fun isCanceled(): Boolean = synchronized(this) { backingCall.isCanceled }

    override fun cancel() = synchronized(this) { backingCall.cancel() }

    override fun timeout(): Timeout = backingCall.timeout()

    override fun request(): Request = backingCall.request()
}
