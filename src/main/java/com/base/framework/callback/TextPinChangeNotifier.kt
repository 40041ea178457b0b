/*
 * Notifier with paired no-argument events for PIN text validity.
 */
package com.base.framework.callback

/**
 * Either event may be sent; neither carries the text.
 */
interface TextPinChangeNotifier {
    fun pinCodeOk()
    fun pinCodeNotOk()
}
