/*
 * Lists the settings actions a Set command can request, each keyed by its string value.
 */
package com.obreno.pims.core.providers.sdk

import com.obreno.pims.core.model.EnumValue

internal enum class SettingsAction(override val value: String) : EnumValue {
    RegisterPushToken(value = "registerPushToken"),
    UnregisterPushToken(value = "unregisterPushToken")
}
