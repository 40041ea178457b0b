/*
 * Listener for the guidance card being dismissed or expiring.
 */
package com.base.framework.callback

import android.view.View

interface LastMileGuidanceFragmentListener {
    /**
     * The dismissal passes on a click listener for cancelling.
     */
    fun onLastMileGuidanceCardDismissed(cancelCallback: View.OnClickListener)

    fun onLastMileGuidanceCardExpired()
}
