package com.obreno.pims.core.providers.sdk

import com.obreno.pims.core.model.command.CommandName
import com.obreno.pims.core.model.config.PIMSConfig
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.providers.base.BaseProvider
import com.obreno.pims.core.providers.base.IComponentProvider
import com.obreno.pims.core.tools.extensions.verbose

/**
 * Bridge used to resolve commands between internal APIs and SDK module.
 */
internal class SDKProvider(updateConfig: (PIMSConfig) -> Unit) : BaseProvider() {

    // region properties

    internal val configurationProvider: IComponentProvider by lazy {
        // Built on first use; later Configuration commands reuse this instance and its callback.
        ConfigurationProvider(updateConfig)
    }

    internal val versionProvider: IComponentProvider by lazy {
        VersionProvider()
    }

    internal val settingsProvider: IComponentProvider by lazy {
        // A single lazy instance, so the pushId stored by one Set is kept for later commands.
        SettingsProvider()
    }

    // endregion

    // region life cycle

    /**
     * Gets the [IComponentProvider] resolving the given [CommandName].
     *
     * @property name - the name of the command to resolve.
     */
    @Throws(PIMSError.ApiNotSupported::class)
    override fun getProvider(name: CommandName): IComponentProvider {
        // Called on every get, set, subscribe and unsubscribe before dispatch.
        verbose("getProvider", "name: ${name.name}")
        // Any other name throws ApiNotSupported, which propagates out of the dispatching method.
        return when (name) {
            CommandName.SDK.Configuration -> configurationProvider
            CommandName.SDK.Version -> versionProvider
            CommandName.SDK.Settings -> settingsProvider
            else -> throw PIMSError.ApiNotSupported("api")
        }
    }

    // endregion
}
