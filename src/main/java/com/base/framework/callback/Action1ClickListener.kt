/*
 * Click callback for a first action, with no arguments.
 */
package com.base.framework.callback

/**
 * Declared as fun interface, so a Kotlin lambda can implement it.
 */
fun interface Action1ClickListener {
    fun onClickAction1()
}
