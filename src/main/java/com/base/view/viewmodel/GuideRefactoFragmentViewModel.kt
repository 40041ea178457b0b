/*
 * Holds plain per-page state for a guide screen, with no logic: page index, nullable resource-id
 * arrays and close-button visibility.
 */
package com.base.view.viewmodel

import com.base.view.fragments.BaseFragmentViewModel

class GuideRefactoFragmentViewModel : BaseFragmentViewModel() {
    var page: Int = 0
    var resIdImg: IntArray? = null
    var resIdString: IntArray? = null
    /**
     * Java callers see the setter as setIsCloseBtnVisible instead of the default
     * setCloseBtnVisible.
     */
    @set:JvmName("setIsCloseBtnVisible")
    var isCloseBtnVisible = false
}
