/*
 * Decorates a PIMSInterface so that responses to get, set, subscribe and unSubscribe pass through
 * callbackWithLogs, while initialize and release pass straight through. A response with status
 * FAILED and a non-empty error is reported to Crashlytics. The report holds a message built from
 * the parsed PIMSError and a masked JSON copy of the response. The caller's callback then always
 * receives the unchanged response.
 */
package com.base.framework.datasources.impl.pims

import com.base.framework.datasources.impl.pims.models.PIMSError
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.obreno.pims.pims.PIMSInterface
import kotlin.collections.toMutableMap

/**
 * Forwards PIMS calls and reports failed responses to Crashlytics
 */
class PIMSErrorLog (val pims: PIMSInterface, private val firebaseCrashlytics: FirebaseCrashlytics) : PIMSInterface {

    private val RESULT = "result"
    private val TRIPS = "trips"
    private val ERROR = "error"
    private val STATUS = "status"
    private val FAILED = "FAILED"

    private val DOMAIN  = "Domain: "
    private val CODE = "Code: "
    private val USERINFO  = "UserInfo: "

    /**
     * Method names form the first part of the domain, e.g. get_<api>_<code>.
     */
    private val GET = "get"
    private val SET = "set"
    private val SUBSCRIBE = "subscribe"
    private val UNSUBSCRIBE = "unSubscribe"

    private val gson = GsonBuilder().setLenient().create()

    override fun get(api: String, parameters: Map<String, Any?>?, callback: (Map<String, Any?>) -> Unit): String {
        return pims.get(api, parameters, callbackWithLogs(GET, api, callback))
    }

    override fun initialize(parameters: Map<String, Any?>, callback: (Map<String, Any?>) -> Unit) {
        pims.initialize(parameters, callback)
    }

    override fun release() {
        pims.release()
    }

    override fun set(api: String, parameters: Map<String, Any?>?, callback: (Map<String, Any?>) -> Unit): String {
        return pims.set(api, parameters, callbackWithLogs(SET, api, callback))
    }

    override fun subscribe(api: String, parameters: Map<String, Any?>?, callback: (Map<String, Any?>) -> Unit): String {
        return pims.subscribe(api, parameters, callbackWithLogs(SUBSCRIBE, api, callback))
    }

    override fun unSubscribe(api: String, parameters: Map<String, Any?>?, callback: (Map<String, Any?>) -> Unit): String {
        return pims.unSubscribe(api, parameters, callbackWithLogs(UNSUBSCRIBE, api, callback))
    }

    /**
     * On a failed response, the message is written as a Crashlytics log line and also recorded as
     * a non-fatal Throwable carrying the same text. The original callback runs in every case.
     */
    fun callbackWithLogs(methodName: String, api: String, callback: (Map<String, Any?>) -> Unit): (Map<String, Any?>) -> Unit {
        return { response: Map<String, Any?> ->
            if (isStatusFailed(response)) {
                val log = getLogMessage(methodName, api, response)
                firebaseCrashlytics.log(log)
                firebaseCrashlytics.recordException(Throwable(log))
            }
            callback(response)
        }
    }

    /**
     * Produces e.g. "Domain: get_myApi_42 Code: 7 UserInfo: {...}", where 42 is the error code and
     * 7 its subCode code. Without a subCode the Code part is -1, and with no error entry the
     * message is empty.
     */
    private fun getLogMessage(methodName: String, api: String, response: Map<String, Any?>?): String {
        val log = StringBuilder()
        if (response != null) {
            val pimsError: PIMSError? = getPIMSError(response)

            pimsError?.apply {
                val errorMessage = (methodName + "_" + api + "_" + code)
                log.append(DOMAIN)
                        .append(errorMessage)
                        .append(" ").
                        append(CODE).append(if((subCode != null)) (subCode?.code?.let {
                    it ?: ""
                }) else ("-1")).append(" ")
                        .append(USERINFO).append(getUserInfo(response))
            }
        }
        return log.toString()
    }

    /**
     * Round-trips the error value through JSON so that a nested map becomes a PIMSError; returns
     * null when the error key is absent or null.
     */
    private fun getPIMSError(response: Map<String, Any?>): PIMSError? {
        var result : PIMSError? = null
        response[ERROR]?.let { value ->
            val jsonStringUserRights = gson.toJson(value)
            val type = object : TypeToken<PIMSError>() {}.type
            val parsedValue = Gson().fromJson<Any?>(jsonStringUserRights, type) as PIMSError
            result = parsedValue
        }
        return result
    }

    /**
     * Status must be exactly FAILED and the error's toString must be non-empty; a FAILED status
     * without an error isn't reported.
     */
    private fun isStatusFailed(response: Map<String, Any?>?): Boolean {

        var isFailed = false
        if (response != null) {
            var status = response.get(STATUS)
            var error = response.get(ERROR)
            error?.also {
                isFailed = (status == FAILED) &&  (it.toString().length > 0)
            }
        }
        return isFailed

    }

    /**
     * Masks sensitive top-level keys; replace only touches keys already present, so no keys are
     * added. Null data gives the string null.
     */
    private fun getUserInfo(data: Map<String, Any?>?): String {
        var userInfo = "null"
        if (data != null) {
            try {
                // Masking confidential data
                val info = data.toMutableMap()
                info.replace("pinCode", "****")
                info.replace("oldPIN", "****")
                info.replace("newPIN", "****")
                info.replace("smsCode", "****")
                info.replace("password", "****")
                info.replace("clientId", "****")
                info.replace("clientSecret", "****")

                // A trips list inside result is replaced by its size, e.g. three trips become
                // "**** Nb trips 3 ****".
                if (info[RESULT] is Map<*, *>) {
                    val result = (info[RESULT] as Map<*, *>).toMutableMap()
                    if (result[TRIPS] is List<*>) {
                        val trips = result[TRIPS] as List<*>
                        result.replace(TRIPS, "**** Nb trips " + trips.size + " ****")
                    }
                    info.replace(RESULT, result)
                }
                userInfo = gson.toJson(info)
            } catch (exception: Throwable) {
                userInfo = data.toString()
            }
        }
        return userInfo
    }
}
