/*
 * Click callback for a second action, with no arguments.
 */
package com.base.framework.callback

/**
 * Plain interface, so Kotlin callers need an object expression.
 */
interface Action2ClickListener {
    fun onClickAction2()
}
