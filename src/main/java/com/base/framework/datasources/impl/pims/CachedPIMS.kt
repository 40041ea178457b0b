/*
 * Decorates a PIMSInterface so that repeated get requests for the same api and equal parameters
 * share one underlying request. get adds entries to the shared getCallList. The completion
 * callback from preformGet marks the matching entries COMPLETED and posts each stored callback to
 * the main looper. set drops the completed entries. All of these work under the instance lock.
 * initialize, release and unSubscribe pass straight through, and subscribe only strips empty map
 * values from responses.
 */
package com.base.framework.datasources.impl.pims

import android.os.Handler
import android.os.Looper
import com.obreno.pims.pims.PIMSInterface
import com.peldeto.logger.MyMLogger
import java.util.Calendar

/**
 * Seconds after which a matching IN_PROGRESS call counts as lost and a fresh request is sent; the
 * check uses > on whole seconds.
 */
internal const val PIMS_CALL_LOST_DURATION = 10
/**
 * Seconds a COMPLETED entry stays reusable, counted from its completion time with < on whole
 * seconds: an answer 14.9 s old is reused, one 15.0 s old is dropped.
 */
internal const val PIMS_CALL_CACHE_DURATION = 15

/**
 * Wraps PIMSInterface so that `get` calls with the same api and equal parameters share one
 * request, and a completed answer is reused for up to PIMS_CALL_CACHE_DURATION seconds, until a `set`.
 */
class CachedPIMS(val pims: PIMSInterface, val logTimeSpentForRetreiveCache: Boolean, val logCallStack: Boolean) : PIMSInterface {

    override fun initialize(parameters: Map<String, Any?>, callback: (Map<String, Any?>) -> Unit) {
        pims.initialize(parameters, callback)
    }

    override fun release() {
        pims.release()
    }

    override fun set(api: String, parameters: Map<String, Any?>?, callback: (Map<String, Any?>) -> Unit): String {
        // A set may change what the completed gets answered (the car key paired makes its step done): they are
        // not reused after it.
        synchronized(this) { getCallList = ArrayList(getCallList.filter { it.status != PimsCall.Status.COMPLETED }) }
        return pims.set(api, parameters, callback)
    }

    override fun subscribe(api: String, parameters: Map<String, Any?>?, callback: (Map<String, Any?>) -> Unit): String {
        // Every top-level entry whose value is an empty map is removed before the caller sees the
        // response, e.g. {status=OK, result={}} arrives as {status=OK}.
        val pimsCallbackResult : (Map<String, Any?>) -> Unit = { response ->
            val infos = response.toMutableMap()
            infos.entries.removeIf { entry -> entry.value is Map<*, *> && (entry.value as Map<*, *>).isEmpty() }
            callback(infos)
        }
        return pims.subscribe(api, parameters, pimsCallbackResult)
    }

    override fun unSubscribe(api: String, parameters: Map<String, Any?>?, callback: (Map<String, Any?>) -> Unit): String {
        return pims.unSubscribe(api, parameters, callback)
    }

    /**
     * Holds IN_PROGRESS, PENDING and COMPLETED entries; every read or replacement happens under
     * synchronized(this), in get, set and the completion callbacks.
     */
    private var getCallList : ArrayList<PimsCall> = arrayListOf()
    /**
     * Returns a request id: the cached one on a hit, the earlier request's one when joining it, or
     * a new one from the wrapped PIMS. On a hit the callback runs synchronously here; otherwise it
     * runs later on the main thread.
     */
    override fun get(api: String, parameters: Map<String, Any?>?, callback: (Map<String, Any?>) -> Unit): String {
        synchronized(this) {
            val startTimestamp = System.currentTimeMillis()

            var pimsCall = PimsCall(api, parameters, callback, PimsCall.Status.IN_PROGRESS, null, null)

            // Keeps every non-completed entry, but completed entries only if they match this
            // request and are still young enough, so completed answers for other apis are
            // discarded here.
            getCallList = filterOutdated(getCallList, pimsCall)

            val completed = getCompleted(getCallList, pimsCall)
            if (completed != null) {
                // note: api call was requested and response has been returned. Send callback directly.
                callback(completed.callBackResult!!)
                return completed.result!!
            } else {
                var returnResult : String? = null
                val inProgress = getInProgress(getCallList, pimsCall)
                if (inProgress != null) {
                    val currentDate = Calendar.getInstance()
                    // Integer division gives whole seconds: 10 900 ms gives 10, so the new call
                    // waits as PENDING; 11 000 ms gives 11, and the earlier call is demoted.
                    val diff: Long = ((currentDate.timeInMillis - inProgress.dateTime) / 1000)

                    if (diff > PIMS_CALL_LOST_DURATION) {
                        inProgress.status = PimsCall.Status.PENDING
                        pimsCall.status = PimsCall.Status.IN_PROGRESS
                    } else {
                        pimsCall.status = PimsCall.Status.PENDING
                    }
                    // The entry is added before any request is sent, so that the completion, which
                    // matches on api and parameters, also finds it.
                    getCallList.add(pimsCall)

                    val logMessage = PIMSWithLogs.logParameters("get (use cache)",null, parameters, PIMSWithLogs.generateTransactionId(), logCallStack)
                    // This stored logging wrapper, not the raw callback, is what the completion in
                    // preformGet invokes.
                    pimsCall.callback = PIMSWithLogs.callbackWithLogs(logMessage, MyMLogger.logContext(), startTimestamp, logTimeSpentForRetreiveCache, callback)

                    returnResult = if (pimsCall.status == PimsCall.Status.IN_PROGRESS) {
                        // The earlier call counts as lost: a new request is sent, and its completion
                        // also answers the earlier callers since they match on api and parameters.
                        preformGet(pimsCall).also { pimsCall.result = it }
                    } else {
                        inProgress.result!!
                    }
                } else {
                    // note: there is no some api call at the moment. Perform it to the PIMS library.
                    pimsCall.status = PimsCall.Status.IN_PROGRESS
                    getCallList.add(pimsCall)
                    returnResult = preformGet(pimsCall)
                    pimsCall.result = returnResult
                }
                return returnResult
            }
        }
    }

    /**
     * Sends the request and returns its id. The completion takes the lock, marks every matching
     * PENDING or IN_PROGRESS entry COMPLETED with the response, and stamps its time so the cache
     * age starts then.
     */
    private fun preformGet(call: PimsCall): String {
        val result = pims.get(call.api, call.parameters) { result ->
            synchronized(this) {
                // Matches are collected first and updated afterwards, so the list isn't changed
                // while it is being iterated.
                val list = arrayListOf<PimsCall>()
                getCallList.forEach { pimsCall ->
                    if (pimsCall.equals(call) && (pimsCall.status == PimsCall.Status.PENDING || pimsCall.status == PimsCall.Status.IN_PROGRESS)) {
                        list.add(pimsCall)
                    }
                }
                list.forEach { pimsCall ->
                    pimsCall.callBackResult = result
                    pimsCall.status = PimsCall.Status.COMPLETED
                    pimsCall.dateTime = Calendar.getInstance().timeInMillis
                    // Each callback is posted to the main looper, so it runs later on the main
                    // thread, outside this synchronized block.
                    object : Thread() {
                        override fun run() {
                            // Deliver the result on the main thread
                            Handler(Looper.getMainLooper()).post {
                                pimsCall.callback?.invoke(result)
                            }
                        }
                    }.start()

                }
            }
        }
        return result
    }

    private fun filterOutdated(list: java.util.ArrayList<PimsCall>, pimsCall: PimsCall): java.util.ArrayList<PimsCall> {
        val currentDate = Calendar.getInstance()

        return ArrayList(list.filter { call ->
            val diff: Long = ((currentDate.timeInMillis - call.dateTime) / 1000)
            (pimsCall.equals(call) && diff < PIMS_CALL_CACHE_DURATION) || (call.status != PimsCall.Status.COMPLETED)
        })
    }

    /**
     * Returns the first matching COMPLETED entry that has both a request id and a response, or
     * null.
     */
    private fun getCompleted(list: java.util.ArrayList<PimsCall>, pimsCall: PimsCall): PimsCall? {
        list.forEach { call ->
            if (pimsCall.equals(call) && call.status == PimsCall.Status.COMPLETED && call.result != null && call.callBackResult != null) {
                return call
            }
        }
        return null
    }

    /**
     * Only an IN_PROGRESS entry that already has its request id qualifies, so PENDING joiners are
     * never waited on.
     */
    private fun getInProgress(list: java.util.ArrayList<PimsCall>, pimsCall: PimsCall): PimsCall? {
        list.forEach { call ->
            if (pimsCall.equals(call) && call.status == PimsCall.Status.IN_PROGRESS && call.result != null) {
                return call
            }
        }
        return null
    }

    private class PimsCall(val api: String, val parameters: Map<String, Any?>?, var callback: ((Map<String, Any?>) -> Unit)?, var status: Status, var callBackResult: Map<String, Any?>?, var result: String?) {
        /**
         * Set at creation and overwritten at completion; it is used by both the lost-call check
         * and the cache age.
         */
        var dateTime = Calendar.getInstance().timeInMillis

        enum class Status {
            IN_PROGRESS,
            PENDING,
            COMPLETED
        }

        /**
         * An overload, not an override of Any.equals: it is true when the apis are equal and the
         * parameters are both null or equal as maps.
         */
        fun equals(pimsCall: PimsCall): Boolean {
            return api.equals(pimsCall.api) && (parameters == null && pimsCall.parameters == null || parameters?.equals(pimsCall.parameters) == true)
        }
    }
}
