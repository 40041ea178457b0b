/*
 * Forwards like-app dialog choices to LikeAppDialogUseCase unchanged. The view model keeps no
 * state of its own, so each call's effect and any order the calls need rest in that use case.
 */
package com.base.view.viewmodel

import com.base.domain.usecases.LikeAppDialogUseCase
import com.base.view.fragments.BaseFragmentViewModel

class LikeAppDialogFragmentViewModel(
    private val likeAppDialogUseCase: LikeAppDialogUseCase
) : BaseFragmentViewModel() {

    fun setPopUpYesClicked(isYesClicked: Boolean) {
        likeAppDialogUseCase.setPopUpYesClicked(isYesClicked)
    }

    fun setIgnorePopupLikeApp(isIgnored: Boolean) {
        likeAppDialogUseCase.setIgnorePopupLikeApp(isIgnored)
    }

    fun saveCounts(isOnCancelDisplayCount: Boolean) {
        likeAppDialogUseCase.saveCounts(isOnCancelDisplayCount)
    }
}
