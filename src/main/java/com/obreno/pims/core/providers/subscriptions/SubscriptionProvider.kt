/*
 * Routes subscription command names to the component providers that handle them. One manager,
 * built from the context and environment on first access, is shared by all three providers. Each
 * provider is itself created lazily, so nothing is constructed until getProvider first returns it.
 */
package com.obreno.pims.core.providers.subscriptions

import android.content.Context
import com.obreno.mmx.uvs.contract.UserVehicleStepsManager
import com.obreno.pims.core.model.command.CommandName
import com.obreno.pims.core.model.config.Environment
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.providers.base.BaseProvider
import com.obreno.pims.core.providers.base.IComponentProvider
import com.obreno.pims.core.tools.extensions.verbose

internal class SubscriptionProvider(context: Context, environment: Environment) : BaseProvider() {
    private val uvsManager: UserVehicleStepsManager by lazy { createUvsManager(context, environment) }

    internal val servicesProvider: IComponentProvider by lazy { ServicesProvider(uvsManager) }
    internal val stepsProvider: IComponentProvider by lazy { StepsProvider(uvsManager) }
    internal val stepProvider: IComponentProvider by lazy { StepProvider(uvsManager) }

    override fun getProvider(name: CommandName): IComponentProvider {
        verbose(this, "getProvider", "name: ${name.name}")
        // Any command name other than the three subscription ones throws ApiNotSupported instead
        // of returning a provider.
        return when (name) {
            CommandName.Subscription.Services -> servicesProvider

            CommandName.Subscription.Steps -> stepsProvider

            CommandName.Subscription.Step -> stepProvider

            else -> throw PIMSError.ApiNotSupported("api")
        }
    }
}
