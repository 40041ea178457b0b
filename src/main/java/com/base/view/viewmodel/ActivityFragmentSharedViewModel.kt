package com.base.view.viewmodel

import com.base.view.activities.BaseActivityViewModel

/**
 * Activity view model that the activity's fragments share (they fetch it with sharedViewModel()),
 * so the fragments and the activity exchange events through its LiveData.
 */
open class ActivityFragmentSharedViewModel : BaseActivityViewModel() {

    /** A fragment shows or hides the activity's loader, which the activity observes. */
    fun isLoadingDisplayed(isDisplayed: Boolean) {
        if (isDisplayed) showLoader() else hideLoader()
    }
}
