package com.obreno.pims.core.providers.subscriptions

import android.content.Context
import com.obreno.mmx.uvs.UserVehicleStepsFactory
import com.obreno.mmx.uvs.contract.UserVehicleStepsManager
import com.obreno.mmx.uvs.enums.UVSEnvironment
import com.obreno.mmx.uvs.model.UVSConfiguration
import com.obreno.pims.core.model.config.Environment

/**
 * The user vehicle steps manager of the PIMS environment: production for Prod, pre-production
 * otherwise, as the authentication provider builds its own.
 */
internal fun createUvsManager(context: Context, environment: Environment): UserVehicleStepsManager =
    UserVehicleStepsFactory.create(
        context,
        configuration = UVSConfiguration(
            environment = if (environment == Environment.Prod) UVSEnvironment.PROD else UVSEnvironment.PREPROD,
            xTransactionId = ""
        )
    )
