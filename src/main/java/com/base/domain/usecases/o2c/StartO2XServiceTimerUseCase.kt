/*
 * Runs a two-minute countdown that reports the remaining seconds once per second and then reports
 * completion through a stored callback.
 */
package com.base.domain.usecases.o2c

import android.os.CountDownTimer
import com.peldeto.logger.MyMLogger

private const val TIME_OUT_MINS = 2

class StartO2XServiceTimerUseCase {
    /**
     * The total is 2 * 60 * 1000 = 120000 ms, with one tick every 1000 ms.
     */
    private val countDownTimer = object : CountDownTimer(TIME_OUT_MINS * 60 * 1000L, 1000) {
        // Whole seconds are truncated, so 119600 ms left reports (false, 119); before any start
        // the callback is null and nothing is reported.
        override fun onTick(millisUntilFinished: Long) = viewModelCallback?.invoke(false to (millisUntilFinished / 1000).toInt()) ?: Unit
        override fun onFinish() = viewModelCallback?.invoke(true to 0) ?: Unit
    }
    private var viewModelCallback: ((Pair<Boolean, Int>) -> Unit)? = null

    operator fun invoke(startTimer: Boolean, callback: (Pair<Boolean, Int>) -> Unit = { }) {
        if (startTimer) {
            // The callback is replaced only on start; a stop keeps the previous one.
            this.viewModelCallback = callback
            this.countDownTimer.start()
            MyMLogger.i("StartO2XServiceTimerUseCase Timer started")
        } else {
            this.countDownTimer.cancel()
            MyMLogger.i("StartO2XServiceTimerUseCase Timer stopped")
        }
    }
}
