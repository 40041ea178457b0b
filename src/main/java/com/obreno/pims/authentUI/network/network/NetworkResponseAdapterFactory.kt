/*
 * Wraps Retrofit calls so that every outcome arrives as a successful Response holding a
 * NetworkResponse: a success, an HTTP error, an I/O failure or any other exception. The factory
 * accepts only Call<NetworkResponse<T, E>> return types, reads T and E from them and looks up a
 * body converter for E. The adapter then wraps each Call in NetworkResponseCall. That class makes
 * the real request through the delegate and maps the result in toNetworkResponse or
 * toFailedResponse.
 */
package com.obreno.pims.authentUI.network.network

import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import com.obreno.pims.authentUI.network.exception.InvalidBodyException
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.Request
import okhttp3.ResponseBody
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Lets service methods (suspend or not) return NetworkResponse<T, E> instead of throwing.
 */
class NetworkResponseAdapterFactory : CallAdapter.Factory() {

    /**
     * Returning null lets Retrofit try its next call adapter factory for any other return type.
     */
    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Suspend methods reach here as Call<NetworkResponse<T, E>>.
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) return null
        // Example: for NetworkResponse<FDSResponse, Any>, responseType is that whole type,
        // successType is FDSResponse and errorType is Any.
        val responseType = getParameterUpperBound(0, returnType)
        if (getRawType(responseType) != NetworkResponse::class.java || responseType !is ParameterizedType) return null
        val successType = getParameterUpperBound(0, responseType)
        val errorType = getParameterUpperBound(1, responseType)
        // With null as skipPast, the first registered converter able to read E is used; in
        // RetrofitBuilder that is the Gson converter.
        val errorConverter = retrofit.nextResponseBodyConverter<Any>(null, errorType, annotations)
        return NetworkResponseCallAdapter(successType, errorConverter)
    }
}

private class NetworkResponseCallAdapter(
    private val successType: Type,
    private val errorConverter: Converter<ResponseBody, Any>
) : CallAdapter<Any, Call<NetworkResponse<Any, Any>>> {
    /**
     * Retrofit converts the raw success body to this type before the adapter sees it.
     */
    override fun responseType(): Type = successType
    override fun adapt(call: Call<Any>): Call<NetworkResponse<Any, Any>> =
        NetworkResponseCall(call, successType, errorConverter)
}

private class NetworkResponseCall(
    private val delegate: Call<Any>,
    private val successType: Type,
    private val errorConverter: Converter<ResponseBody, Any>
) : Call<NetworkResponse<Any, Any>> {

    /**
     * Every delegate outcome is reported through the caller's onResponse, so this class never
     * calls the caller's onFailure.
     */
    override fun enqueue(callback: Callback<NetworkResponse<Any, Any>>) {
        delegate.enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                callback.onResponse(this@NetworkResponseCall, Response.success(toNetworkResponse(response)))
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                // A body the converter could not read comes here too, as Gson's exception.
                callback.onResponse(this@NetworkResponseCall, Response.success(toFailedResponse(t)))
            }
        })
    }

    /**
     * Only Exception is caught, so errors such as OutOfMemoryError still propagate from a
     * synchronous call.
     */
    override fun execute(): Response<NetworkResponse<Any, Any>> {
        val result: NetworkResponse<Any, Any> = try {
            toNetworkResponse(delegate.execute())
        } catch (t: Exception) {
            // Mirrors onFailure so a synchronous call also returns a failed NetworkResponse.
            toFailedResponse(t)
        }
        return Response.success(result)
    }

    /**
     * Gson's errors are tested before IOException. MalformedJsonException is itself an IOException
     * but still gets wrapped in InvalidBodyException. JsonParseException is a runtime exception
     * and would otherwise land in UnknownError.
     */
    private fun toFailedResponse(t: Throwable): NetworkResponse<Any, Any> = when (t) {
        is JsonParseException, is MalformedJsonException -> NetworkResponse.Failed.NetworkError(InvalidBodyException(t))
        is IOException -> NetworkResponse.Failed.NetworkError(t)
        else -> NetworkResponse.Failed.UnknownError(t)
    }

    private fun toNetworkResponse(response: Response<Any>): NetworkResponse<Any, Any> {
        if (response.isSuccessful) {
            val body = response.body()
            return when {
                // A 2xx answer with no body fails as InvalidBodyException unless T is Unit.
                body != null -> NetworkResponse.Success(body)
                // An empty answer is what a Unit result expects.
                successType == Unit::class.java -> NetworkResponse.Success(Unit)
                else -> NetworkResponse.Failed.NetworkError(InvalidBodyException())
            }
        }
        // For a non-2xx answer, an error body of zero length, or one the converter cannot read,
        // becomes null instead of failing the result. For example, a 500 with an empty body gives
        // ServerError(null, 500). An unknown length (-1) is still passed to the converter.
        val errorBody = response.errorBody()?.let {
            try {
                if (it.contentLength() == 0L) null else errorConverter.convert(it)
            } catch (e: Exception) {
                null
            }
        }
        return NetworkResponse.Failed.ServerError(errorBody, response.code())
    }

    /**
     * clone wraps a clone of the delegate, so the copy keeps the same mapping.
     */
    override fun clone(): Call<NetworkResponse<Any, Any>> = NetworkResponseCall(delegate.clone(), successType, errorConverter)
    /**
     * All state queries, cancel, request and timeout go to the delegate; this wrapper keeps no
     * state of its own.
     */
    override fun isExecuted(): Boolean = delegate.isExecuted
    override fun cancel() = delegate.cancel()
    override fun isCanceled(): Boolean = delegate.isCanceled
    override fun request(): Request = delegate.request()
    override fun timeout(): Timeout = delegate.timeout()
}
