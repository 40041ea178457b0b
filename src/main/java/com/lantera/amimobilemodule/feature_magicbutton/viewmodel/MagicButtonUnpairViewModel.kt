/*
 * Gives the unpair screen a single action that hands forgetting the paired magic button to the
 * repository injected from Koin.
 */
package com.lantera.amimobilemodule.feature_magicbutton.viewmodel

import com.lantera.amimobilemodule.feature_magicbutton.repository.MagicButtonRepository
import com.lantera.amimobilemodule.tool_widgetcomponents.view.abstracts.ABaseViewModel
import org.koin.java.KoinJavaComponent

class MagicButtonUnpairViewModel : ABaseViewModel() {

    private val magicButtonRepository: MagicButtonRepository by KoinJavaComponent.inject(
        MagicButtonRepository::class.java
    )

    /**
     * Returns nothing, so the caller learns no outcome from this call.
     */
    fun forgetButton() {
        magicButtonRepository.forgetButton()
    }
}
