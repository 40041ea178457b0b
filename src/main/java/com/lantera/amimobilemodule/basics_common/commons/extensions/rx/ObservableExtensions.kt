package com.lantera.amimobilemodule.basics_common.commons.extensions.rx

import io.reactivex.rxjava3.core.Observable
import timber.log.Timber

/**
 * Keeps only the items emitted successfully: an error is logged and ends the stream quietly
 * instead of reaching the subscriber.
 */
fun <T : Any> Observable<T>.filterOnlySuccess(): Observable<T> =
    onErrorResumeNext { error: Throwable ->
        Timber.w(error)
        Observable.empty()
    }
