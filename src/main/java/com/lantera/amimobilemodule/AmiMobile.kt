package com.lantera.amimobilemodule

import com.lantera.amimobilemodule.basics_common.commons.extensions.safe
import com.lantera.amimobilemodule.feature_magicbutton.constants.MagicButtonFlags
import com.lantera.amimobilemodule.feature_magicbutton.repository.MagicButtonRepository
import com.lantera.amimobilemodule.feature_magicbutton.repository.handler.MagicButtonHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.StateFlow
import org.koin.java.KoinJavaComponent

/**
 * AmiMobile entry point
 */

object AmiMobile : ASmartphoneStationLibEntryPoint() {
    /* Internal repositories */
    private val magicButtonRepository: MagicButtonRepository by KoinJavaComponent.inject(MagicButtonRepository::class.java)

    //region INTERNAL SDK CONFIGURATION

    /**
     * Internal SDK Configuration
     * See ASmartphoneStationLibEntryPoint for description
     */
    override suspend fun applyBuilderBeforeModuleInit(builder: SdkConfigBuilder?) {
        // Base configuration is applied before the magic button flag is set.
        super.applyBuilderBeforeModuleInit(builder)
        MagicButtonFlags.IS_MAGIC_BUTTON_SKIP_ENABLED = builder?.skipMagicButton.safe()
    }


    //endregion

    //region INTERNAL SDK CONFIGURATION

    /**
     * INTERNAL SDK Configuration Builder
     * See ASmartphoneStationLibEntryPoint.ASdkConfigBuilder for API description
     */
    class SdkConfigBuilder : ASmartphoneStationLibEntryPoint.ASdkConfigBuilder() {
        // Skipping is disabled when the flavor name contains "prod"
        var skipMagicButton: Boolean = !"prod".contains("prod", true)
    }

    //endregion

    //region MAGIC BUTTON INTERFACE

    /**
     * Retrieves the StateFlow state of the AMI-Mobile Magic Button
     * See MagicButtonHandler.MagicButtonState
     */
    val magicButtonStateFlow: StateFlow<MagicButtonHandler.MagicButtonState> get() = magicButtonRepository.handler.getMagicButtonStateFlow()

    //endregion

    //region MAGIC BUTTON CALLBACK INTERCEPTOR

    /**
     * Intercepts the [MagicButtonHandler.MagicButtonState] and calls [block] according to the MAGIC BUTTON state
     *
     * @param block called with each MAGIC BUTTON state emitted by [magicButtonStateFlow]
     *
     * @return this object
     * @see MagicButtonHandler.MagicButtonState
     */
    suspend fun interceptMagicButtonState(scope: CoroutineScope, block: (MagicButtonHandler.MagicButtonState) -> Unit): AmiMobile {
        // The collector runs in the caller's scope and this function returns at once. A StateFlow
        // never completes, so collection only stops when that scope is cancelled.
        scope.async {
            // A new collector first gets the current state. Later states are conflated, so a slow
            // block may skip intermediate states and see only the latest.
            magicButtonStateFlow.collect { block(it) }
        }
        // Returning this lets calls be chained on AmiMobile.
        return this
    }

    //endregion
}
