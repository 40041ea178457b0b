/*
 * Notifier with paired no-argument events for SMS code validity.
 */
package com.base.framework.callback

/**
 * Either event may be sent; neither carries the code.
 */
interface TextSMSEditListener {
    fun onSmsCodeOk()
    fun onSmsCodeNotOk()
}
