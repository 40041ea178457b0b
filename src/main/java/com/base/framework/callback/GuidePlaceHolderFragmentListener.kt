/*
 * Listener notified of a single no-argument click action.
 */
package com.base.framework.callback

interface GuidePlaceHolderFragmentListener {
    /**
     * The only event; no data accompanies the click.
     */
    fun onClickAction()
}
