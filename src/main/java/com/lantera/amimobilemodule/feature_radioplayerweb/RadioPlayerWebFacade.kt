/*
 * Wires the web radio player sub-module into the app. init registers its location, signer,
 * repository and preferences singletons with Koin. startRoutines starts a background collector
 * that reports long radio listening sessions to analytics. The collector gets
 * AudioPlayerRepository from the global Koin context, so that type must already be registered when
 * the coroutine runs.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb

import android.content.Context
import com.lantera.amimobilemodule.arch_sub_module_structure.interfaces.ISubModuleFacade
import com.lantera.amimobilemodule.feature_radioplayerweb.persistence.RadioPreferences
import com.lantera.amimobilemodule.feature_radioplayerweb.repository.RadioPlayerRepository
import com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.utils.RadioPlayerWebSigner
import com.lantera.amimobilemodule.tool_analyticstracker.AnalyticsTracker
import com.lantera.amimobilemodule.tool_analyticstracker.model.AnalyticsEvent
import com.lantera.amimobilemodule.tool_audioplayer.repository.AudioPlayerRepository
import com.lantera.amimobilemodule.tool_widgetcomponents.repository.location.LocationRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module

object RadioPlayerWebFacade : ISubModuleFacade {
    override suspend fun init(context: Context) {
        // Singletons get the application context, so they don't keep the passed-in context alive.
        val appContext = context.applicationContext
        // Each definition is single, so Koin builds one shared instance per type the first time it
        // is requested.
        loadKoinModules(module {
            single { LocationRepository(appContext) }
            single { RadioPlayerWebSigner(appContext) }
            single { RadioPlayerRepository(appContext) }
            single { RadioPreferences(appContext) }
        })
    }

    override suspend fun startRoutines(context: Context, coroutineScope: CoroutineScope) {
        // Runs in GlobalScope, not the given coroutineScope, so cancelling that scope doesn't stop
        // collection, and this function returns without waiting.
        GlobalScope.async {
            GlobalContext.get().get<AudioPlayerRepository>()
                .getAudioAnalyticsInfoFlow().collect {
                    // Only radio sessions longer than a minute are reported
                    if (it.source == "RADIO_PLAYER" && it.playbackTimeInSeconds > 60) {
                        // Example: a RADIO_PLAYER session of 75 seconds on track 12 sends the
                        // label "12::75", while a session of exactly 60 seconds sends nothing.
                        AnalyticsTracker.track(
                            AnalyticsEvent.action(
                                "radio",
                                "time::StopListening",
                                "${it.trackId}::${it.playbackTimeInSeconds}"
                            )
                        )
                    }
                }
        }
    }


}
