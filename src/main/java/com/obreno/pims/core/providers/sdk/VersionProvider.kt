/*
 * Answers Get commands with the core and facade versions; other commands fall to the base class.
 */
package com.obreno.pims.core.providers.sdk

import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.verbose

internal class VersionProvider : BaseComponentProvider() {

    override suspend fun get(command: Command): Command {

        verbose("get", "command: ${command.serialize()}")

        // The facade version comes from the environment summary and is null when that key is
        // absent.
        return command.asSuccess(
            hashMapOf(
                "versionCore" to command.sdkVersion,
                "versionFacade" to command.environmentSummary["versionFacade"]
            )
        )
    }
}
