/*
 * Holds per-page state for a guide fragment: its position, the page count and two resource ids.
 */
package com.base.view.viewmodel

import com.base.view.fragments.BaseFragmentViewModel

class GuidePlaceHolderRefactoFragmentViewModel : BaseFragmentViewModel() {

    var pos: Int = 0
        private set
    var pagerCount: Int=0
    var resId: Int = 0
    var descId: Int = 0

    fun setPosition(position: Int) {
        pos = position
    }
}
