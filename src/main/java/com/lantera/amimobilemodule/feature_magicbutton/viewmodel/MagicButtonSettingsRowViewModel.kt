/*
 * Exposes the magic button connection state to a settings row by passing through the state flow
 * held by the shared repository's handler.
 */
package com.lantera.amimobilemodule.feature_magicbutton.viewmodel

import androidx.lifecycle.ViewModel
import com.lantera.amimobilemodule.feature_magicbutton.repository.MagicButtonRepository
import com.lantera.amimobilemodule.feature_magicbutton.repository.handler.MagicButtonHandler
import kotlinx.coroutines.flow.StateFlow
import org.koin.java.KoinJavaComponent

class MagicButtonSettingsRowViewModel : ViewModel() {
    /**
     * Koin resolves this lazily on first use, so the repository must be registered before
     * magicButtonState is first read.
     */
    private val magicButtonRepository: MagicButtonRepository by KoinJavaComponent.inject(
        MagicButtonRepository::class.java
    )
    /**
     * The custom getter asks the handler for its flow on each access instead of storing one at
     * construction.
     */
    val magicButtonState: StateFlow<MagicButtonHandler.MagicButtonState>
        get() = magicButtonRepository.handler.getMagicButtonStateFlow()
}
