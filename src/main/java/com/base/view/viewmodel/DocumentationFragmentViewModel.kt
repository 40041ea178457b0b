/*
 * Gives a fragment two Boolean checks by calling an injected use case on every request, with no
 * caching, so each answer reflects the use case's current result.
 */
package com.base.view.viewmodel

import com.base.domain.usecases.IsPlayListVideoEnabledUseCase
import com.base.domain.usecases.IsVoyantsEnabledUseCase
import com.base.view.fragments.BaseFragmentViewModel

class DocumentationFragmentViewModel(
    private val isVoyantsEnabledUseCase: IsVoyantsEnabledUseCase,
    private val isPlayListVideoEnabledUseCase: IsPlayListVideoEnabledUseCase
) : BaseFragmentViewModel() {
    fun isVoyantsEnabled(): Boolean {
        return isVoyantsEnabledUseCase.invoke()
    }

    fun isPlayListVideoEnabled(): Boolean {
        return isPlayListVideoEnabledUseCase.invoke()
    }
}
