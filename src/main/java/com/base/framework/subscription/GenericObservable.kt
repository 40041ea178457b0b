/*
 * Broadcasts values and failures to registered listeners on the Android main thread. Posting
 * assigns a property whose observable delegate queues one main-looper callback per listener.
 * Observe registers a listener once and replays the current value to it at once. The copy-on-write
 * list lets listeners be added or removed while a delivery loop iterates over its snapshot.
 */
package com.base.framework.subscription

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList
import com.base.utils.CallBackListener
import com.base.utils.Failure
import kotlin.properties.Delegates

class GenericObservable<T>(
    private var isNullable: Boolean,
    cast: (value: T) -> T
) {

    private val observerCallbackList = CopyOnWriteArrayList<CallBackListener<T>>()

    /**
     * Each post queues, in order on the caller's thread, one main-looper delivery per listener, so
     * postValue returns before any listener runs.
     */
    private var data: T? by Delegates.observable(null) { _, _, newData ->
        for (listener in observerCallbackList) {
            Handler(Looper.getMainLooper()).post {
                //notifier null values if generic observable is nullable.
                if (newData != null || isNullable) {
                    @Suppress("UNCHECKED_CAST")
                    listener?.invoke(cast(newData as T))
                }
            }
        }
    }

    fun getValue() : T?{
        return data
    }

    /**
     * Failure(-1) is only the starting value; every postError assignment, even of an equal
     * failure, queues onError for each listener.
     */
    private var error: Failure by Delegates.observable(Failure(-1)) { _, _, newError ->
        for (listener in observerCallbackList) {
            Handler(Looper.getMainLooper()).post {
                listener?.onError(newError)
            }
        }
    }

    fun observe(callback: CallBackListener<T>) {
        if (observerCallbackList.contains(callback)) return
        observerCallbackList.add(callback)
        // This replay runs synchronously on the caller's thread, and a null current value is not
        // replayed.
        data?.let { callback.invoke(it) }
    }

    fun alreadyObserve(callback: CallBackListener<T>): Boolean {
        return observerCallbackList.contains(callback)
    }

    fun clearObserver(callback: CallBackListener<T>) {
        observerCallbackList.remove(callback)
    }

    fun postValue(data: T) {
        this.data = data
    }

    fun postError(error: Failure) {
        this.error = error
    }

    companion object {
        /**
         * null is T is true only for a nullable T, so create<String?>() gives isNullable true; the
         * cast is identity.
         */
        inline fun <reified T> create() = GenericObservable<T>(null is T) { it }
    }

}
