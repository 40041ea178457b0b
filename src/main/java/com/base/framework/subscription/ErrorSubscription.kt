/*
 * Groups two error feeds: a rendezvous coroutine channel, where send suspends until received, and
 * a Failure observable.
 */
package com.base.framework.subscription

import com.base.domain.entities.ErrorWrapper
import com.base.utils.Failure
import kotlinx.coroutines.channels.Channel

class ErrorSubscription {
    val errorObservable = Channel<ErrorWrapper>()
    val notifierErrorObservable = GenericObservable.create<Failure>()
}
