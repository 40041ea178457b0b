/*
 * Wraps another PIMSInterface and logs each call and its asynchronous response through MyMLogger
 * under the PIMS category. get, set, subscribe and unSubscribe go through log, which records a
 * start time and a fresh UUID, logs the masked parameters and then delegates to the wrapped
 * instance. The wrapped callback logs the response, with elapsed seconds if enabled, and then
 * hands the same map on to the caller. initialize repeats these steps inline because it returns no
 * transaction id. toJson masks secret values and trip lists before anything is written.
 */
package com.base.framework.datasources.impl.pims

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.obreno.pims.pims.PIMSInterface
import com.peldeto.logger.LogCategory
import com.peldeto.logger.MyMLogger
import java.util.UUID

class PIMSWithLogs(
    val pims: PIMSInterface,
    val logTimeSpent: Boolean,
    val logCallStack: Boolean
) : PIMSInterface {

    /**
     * The lambda's txId is the start time in milliseconds passed in by log, not a transaction id.
     * The real transaction id is what the wrapped PIMS returns, and log logs and returns it.
     */
    override fun get(
        api: String,
        parameters: Map<String, Any>?,
        callback: (Map<String, Any>) -> Unit
    ): String =
        log("get", api, parameters, logCallStack) { txId, logInfo, logContext ->
            pims.get(api, parameters, callbackWithLogs(logInfo, logContext, txId, logTimeSpent, callback))
        }

    override fun release() {
        MyMLogger.i(LogCategory.PIMS, "PIMS release")
        pims.release()
    }

    override fun initialize(
        parameters: Map<String, Any>,
        callback: (Map<String, Any>) -> Unit
    ) {
        val timeBegin = System.currentTimeMillis()
        val transactionId = generateTransactionId()
        val logInfo = logParameters("initialize", null, parameters, transactionId, logCallStack)
        val logContext = MyMLogger.logContext()
        // No PIMS transaction id comes back here, so only the generated mymTransactionId inside
        // logInfo ties the request line to the response line.
        pims.initialize(parameters, callbackWithLogs(logInfo, logContext, timeBegin, logTimeSpent, callback))
    }

    override fun set(
        api: String,
        parameters: Map<String, Any>?,
        callback: (Map<String, Any>) -> Unit
    ): String =
        log("set", api, parameters, logCallStack) { txId, logInfo, logContext ->
            pims.set(api, parameters, callbackWithLogs(logInfo, logContext, txId, logTimeSpent, callback))
        }

    override fun subscribe(
        api: String,
        parameters: Map<String, Any>?,
        callback: (Map<String, Any>) -> Unit
    ): String =
        log("subscribe", api, parameters, logCallStack) { txId, logInfo, logContext ->
            pims.subscribe(api, parameters, callbackWithLogs(logInfo, logContext, txId, logTimeSpent, callback))
        }

    override fun unSubscribe(
        api: String,
        parameters: Map<String, Any>?,
        callback: (Map<String, Any>) -> Unit
    ): String =
        log("unSubscribe", api, parameters, logCallStack) { txId, logInfo, logContext ->
            pims.unSubscribe(api, parameters, callbackWithLogs(logInfo, logContext, txId, logTimeSpent, callback))
        }

    companion object {

        private const val RESULT = "result"
        private const val TRIPS = "trips"
        /**
         * A single instance, shared by every wrapper, is used for all log serialization.
         */
        private val gson = GsonBuilder().setLenient().create()

        fun generateTransactionId(): String = UUID.randomUUID().toString()

        /**
         * Runs methodCall between the request log and the id log. The start time, the request text
         * and the current log context go in. The PIMS transaction id it returns is logged next to
         * the locally generated UUID, so entries from the two id spaces can be matched.
         */
        private fun log(methodName: String, api: String?, parameters: Map<String, Any>?, logCallStack: Boolean, methodCall: (Long, String, Array<String>?) -> String): String {
            val timeBegin = System.currentTimeMillis()
            val myMTransactionId = generateTransactionId()
            val logInfo = logParameters(methodName, api, parameters, myMTransactionId, logCallStack)
            // Captured before delegating and handed to the response log line, which is written
            // later from the callback.
            val logContext = MyMLogger.logContext()
            val transactionId = methodCall(timeBegin, logInfo, logContext)
            MyMLogger.i(LogCategory.PIMS, "PIMS transactionId:$transactionId for mymTransactionId:$myMTransactionId")
            return transactionId
        }

        /**
         * Builds text such as "get on API: x with parameters: {...} mymTransactionId: ...". The
         * API part is dropped when api is null, as for initialize, and the call stack is appended
         * only when logCallStack is set. The returned text is reused as the prefix of the response
         * log.
         */
        fun logParameters(methodName: String, api: String?, parameters: Map<String, Any?>?, mymTransactionId: String, logCallStack: Boolean): String {
            val pimsApi = if (api != null) "on API: $api " else ""
            val callStack = if (logCallStack) " callStack: ${getCallStack()}" else ""
            val logInfo = "$methodName ${pimsApi}with parameters: ${toJson(parameters)} mymTransactionId: $mymTransactionId$callStack"
            MyMLogger.i(LogCategory.PIMS, "PIMS $logInfo")
            return logInfo
        }

        /**
         * Returns a new callback that logs the response and then forwards the unchanged map to
         * callback. Elapsed time uses integer division, so 2500 ms is reported as "2secondes" and
         * anything under a second as 0.
         */
        fun <V> callbackWithLogs(logInfo: String, logContext: Array<String>?, timeBegin: Long, logTimeSpent: Boolean, callback: (Map<String, V>) -> Unit): (Map<String, V>) -> Unit = {
            val spentTime = if (logTimeSpent) " in ${(System.currentTimeMillis() - timeBegin) / 1000}secondes" else ""
            val response = toJson(it)
            MyMLogger.i(LogCategory.PIMS, "PIMS Response for $logInfo$spentTime. Response: $response", logContext)
            callback(it)
        }

        /**
         * Serializes a copy of the map, so the caller's map keeps its real values. A null map
         * gives "null". If copying or Gson serialization throws, only the key set is logged.
         */
        fun toJson(data: Map<String, Any?>?): String =
            if (data != null) {
                runCatching {
                    data.toMutableMap().let { logData ->

                        logData.replace("pinCode", "****")
                        logData.replace("oldPIN", "****")
                        logData.replace("newPIN", "****")
                        logData.replace("smsCode", "****")
                        logData.replace("password", "****")
                        logData.replace("clientId", "****")
                        logData.replace("clientSecret", "****")
                        // Masks one level down. If result is a map holding a trips list, the list
                        // is replaced by its size, so three trips become "**** Nb trips 3 ****". A
                        // result that is not a map is logged as it is.
                        logData.get(RESULT)?.let { result ->
                            @Suppress("UNCHECKED_CAST")
                            (result as? Map<String, Any>)?.toMutableMap()?.let { logResult ->
                                logResult.get(TRIPS)?.let { trips ->
                                    (trips as? List<*>)?.let { tripList ->
                                        logResult.replace(TRIPS, "**** Nb trips ${tripList.size} ****")
                                    }
                                }
                                // Puts the masked copy of result back. Without this the original
                                // trips would still be serialized.
                                logData.replace(RESULT, logResult)
                            }
                        }
                        gson.toJson(logData)
                    }
                }.getOrElse {
                    "keys: ${data.keys}"
                }
            } else {
                "null"
            }

        private fun getCallStack(): String {
            val stringBuilder = StringBuilder()
            val stackTraceElements = Thread.currentThread().stackTrace
            // Starts at 1 to skip the element for the stack-trace call itself, and puts each
            // remaining frame on its own line.
            for (i in 1 until stackTraceElements.size) {
                stringBuilder.append(stackTraceElements[i])
                stringBuilder.append('\n')
            }

            return stringBuilder.toString()
        }
    }
}
