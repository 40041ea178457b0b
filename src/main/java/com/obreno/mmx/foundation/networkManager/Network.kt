/*
 * Sends HTTP requests described by NetworkRequest through a Ktor HttpClient and turns the replies
 * into typed values. Every method builds its request in the same order: a placeholder URL, the
 * HTTP method, a body, then the real URL from request.asUrl(environment), headers and query
 * parameters. execute wraps the outcome in ServerResult, decoding JSON with Gson and converting
 * exceptions through extractNetworkResponse. The inline per-method helpers return whatever the
 * reified type asks for and let exceptions reach the caller.
 */
package com.obreno.mmx.foundation.networkManager

import com.google.gson.Gson
import com.obreno.mmx.foundation.networkManager.api.ServerResult
import com.obreno.mmx.foundation.networkManager.api.extractNetworkResponse
import com.obreno.mmx.foundation.tools.Environment
import io.ktor.client.HttpClient
import io.ktor.client.call.receive
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.parameter
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.readText
import io.ktor.client.utils.EmptyContent
import io.ktor.http.HttpMethod
import io.ktor.http.takeFrom

/**
 * environment may be null and is passed unchanged to request.asUrl on every call. The
 * constructor's client is used only by execute, because the inline helpers send through the client
 * passed to them.
 */
class Network(val environment: Environment?, private val client: HttpClient) {
    private val gson: Gson = Gson()

    /**
     * Returns Success with the decoded body, headers and status code, Failed.NoData for a blank
     * body, or the result extractNetworkResponse builds from a thrown exception.
     */
    suspend fun <T : Any> execute(request: NetworkRequest, requestType: RequestType): ServerResult<T, Any> {
        try {
            val response = HttpRequestBuilder().apply {
                // The placeholder gives the builder a complete URL, and the takeFrom call below
                // replaces it with the request's own address.
                url("http", "localhost", 0, "/")
                method = when (requestType) {
                    RequestType.GET -> HttpMethod.Get
                    RequestType.POST -> HttpMethod.Post
                    // RequestType.UPDATE is sent as PUT.
                    RequestType.UPDATE -> HttpMethod.Put
                    RequestType.PATCH -> HttpMethod.Patch
                    RequestType.DELETE -> HttpMethod.Delete
                }
                // GET and DELETE always go without a body, and for the other methods a null body
                // becomes an empty string.
                body = if (requestType == RequestType.GET || requestType == RequestType.DELETE) EmptyContent else (request.body
                    ?: "")
                url.takeFrom(request.asUrl(environment).toString())
                request.headers?.forEach { (key, value) -> headers.append(key, value) }
                request.queries?.forEach { (key, value) -> parameter(key, value) }
            }.let { httpRequest -> HttpStatement(httpRequest, client).execute() }
            // The whole body is read as text before decoding, so an empty reply can be checked
            // first.
            val content = response.readText()
            if (content.isBlank()) {
                // A 204 reply with no content counts as success and carries Unit as its data. Any
                // other status with a blank body, for example a 200 with an empty string, becomes
                // Failed.NoData.
                return when (response.status.value) {
                    204 -> ServerResult.Success(Unit as T, response.headers, response.status.value)
                    else -> ServerResult.Failed.NoData
                }
            } else {
                // Gson decodes with request.type, not T, so the runtime type comes from the
                // request and T only shapes the declared return type.
                val data = gson.fromJson<T>(content, request.type)
                return ServerResult.Success(data, response.headers, response.status.value)
            }
        } catch (exception: Exception) {
            // Any Exception from building, sending, reading or decoding, including a Gson parse
            // error, is turned into a ServerResult here.
            return exception.extractNetworkResponse()
        }
    }

    /**
     * Sends a GET with no body on the given client, and unlike execute it does not catch
     * exceptions.
     */
    suspend inline fun <reified T> get(client: HttpClient, request: NetworkRequest): T {
        return HttpRequestBuilder().apply {
            url("http", "localhost", 0, "/")
            method = HttpMethod.Get
            body = EmptyContent
            url.takeFrom(request.asUrl(environment).toString())
            request.headers?.forEach { (key, value) -> headers.append(key, value) }
            request.queries?.forEach { (key, value) -> parameter(key, value) }
        }.let { httpRequest -> HttpStatement(httpRequest, client) }.run {
            // HttpStatement returns the statement unexecuted. HttpResponse executes it. Any other
            // type is read from the body, and the response is released even if receive throws.
            when (T::class) {
                HttpStatement::class -> this as T
                HttpResponse::class -> execute() as T
                else -> receive<T>()
            }
        }
    }

    /**
     * Sends a POST through the given client and returns T by the same dispatch as get.
     */
    suspend inline fun <reified T> post(client: HttpClient, request: NetworkRequest): T {
        return HttpRequestBuilder().apply {
            url("http", "localhost", 0, "/")
            method = HttpMethod.Post
            body = EmptyContent
            url.takeFrom(request.asUrl(environment).toString())
            request.headers?.forEach { (key, value) -> headers.append(key, value) }
            request.queries?.forEach { (key, value) -> parameter(key, value) }
            // This later assignment replaces the EmptyContent set above, so the sent body is
            // request.body, or an empty string when that is null.
            body = request.body ?: ""
        }.let { httpRequest -> HttpStatement(httpRequest, client) }.run {
            when (T::class) {
                HttpStatement::class -> this as T
                HttpResponse::class -> execute() as T
                else -> receive<T>()
            }
        }
    }

    /**
     * Sends the request as PUT, with the body handled as in post and the result chosen as in get.
     */
    suspend inline fun <reified T> update(client: HttpClient, request: NetworkRequest): T {
        return HttpRequestBuilder().apply {
            url("http", "localhost", 0, "/")
            method = HttpMethod.Put
            body = EmptyContent
            url.takeFrom(request.asUrl(environment).toString())
            request.headers?.forEach { (key, value) -> headers.append(key, value) }
            request.queries?.forEach { (key, value) -> parameter(key, value) }
            body = request.body ?: ""
        }.let { httpRequest -> HttpStatement(httpRequest, client) }.run {
            when (T::class) {
                HttpStatement::class -> this as T
                HttpResponse::class -> execute() as T
                else -> receive<T>()
            }
        }
    }

    /**
     * Works like update but uses the PATCH method.
     */
    suspend inline fun <reified T> patch(client: HttpClient, request: NetworkRequest): T {
        return HttpRequestBuilder().apply {
            url("http", "localhost", 0, "/")
            method = HttpMethod.Patch
            body = EmptyContent
            url.takeFrom(request.asUrl(environment).toString())
            request.headers?.forEach { (key, value) -> headers.append(key, value) }
            request.queries?.forEach { (key, value) -> parameter(key, value) }
            body = request.body ?: ""
        }.let { httpRequest -> HttpStatement(httpRequest, client) }.run {
            when (T::class) {
                HttpStatement::class -> this as T
                HttpResponse::class -> execute() as T
                else -> receive<T>()
            }
        }
    }

    /**
     * Sends a DELETE with no body, as execute does, and returns T by the same dispatch as get.
     */
    suspend inline fun <reified T> delete(client: HttpClient, request: NetworkRequest): T {
        return HttpRequestBuilder().apply {
            url("http", "localhost", 0, "/")
            method = HttpMethod.Delete
            body = EmptyContent
            url.takeFrom(request.asUrl(environment).toString())
            request.headers?.forEach { (key, value) -> headers.append(key, value) }
            request.queries?.forEach { (key, value) -> parameter(key, value) }
        }.let { httpRequest -> HttpStatement(httpRequest, client) }.run {
            when (T::class) {
                HttpStatement::class -> this as T
                HttpResponse::class -> execute() as T
                else -> receive<T>()
            }
        }
    }
}
