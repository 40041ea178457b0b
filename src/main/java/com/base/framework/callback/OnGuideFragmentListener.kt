/*
 * Listener notified when the close button is used.
 */
package com.base.framework.callback

interface OnGuideFragmentListener {
    /**
     * Single no-argument event; there is no data to pass.
     */
    fun onCloseButton()
}
