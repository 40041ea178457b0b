/*
 * Decides which magic button state onboarding should act on: it reports CONNECTED when the steps
 * were skipped, or else takes one snapshot of the handler's state flow.
 */
package com.lantera.amimobilemodule.feature_magicbutton.viewmodel.bluetooth

import com.lantera.amimobilemodule.feature_magicbutton.repository.MagicButtonRepository
import com.lantera.amimobilemodule.feature_magicbutton.repository.handler.MagicButtonHandler
import com.lantera.amimobilemodule.tool_widgetcomponents.view.abstracts.ABaseViewModel
import kotlinx.coroutines.flow.first
import org.koin.java.KoinJavaComponent

class MagicButtonOnboadingMainViewModel : ABaseViewModel() {

    private val magicButtonRepository: MagicButtonRepository by KoinJavaComponent.inject(
        MagicButtonRepository::class.java
    )
    /**
     * Callers set this before calling getMagicButtonState; while it is true, the real button state
     * is never read.
     */
    public var isMagicButtonStepsSkipped = false

    suspend fun getMagicButtonState(): MagicButtonHandler.MagicButtonState{
        if (isMagicButtonStepsSkipped) {
            return MagicButtonHandler.MagicButtonState.CONNECTED
        } else {
            // A StateFlow always holds a value, so first() returns the current state at once and
            // stops collecting.
            return magicButtonRepository.handler.getMagicButtonStateFlow().first()
        }
    }
}
