/*
 * Counts upward on the main dispatcher, passing each value to a callback and then waiting one
 * second, for as long as isStop is false.
 */
package com.base.domain.usecases.o2c

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class ChargeDelayCounterUseCase {

    private var counter = 0

    suspend operator fun invoke(isStop :Boolean = false, callback : (delay :Int) -> Unit = {}) {
        withContext(Dispatchers.Main) {
            counter = 0
            while (isStop.not()) {
                counter++
                if (counter > 40) {
                    // The count wraps after 40, so the callback receives 1 through 40, then 0,
                    // then 1 again.
                    counter = 0
                }
                callback.invoke(counter)
                delay(1000)
            }
        }
    }
}
