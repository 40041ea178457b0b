/*
 * Stream channels live and notification, each exposing its string value through EnumValue.
 */
package com.obreno.pims.core.model.vehice

import com.obreno.pims.core.model.EnumValue

enum class StreamChannel(override val value: String) : EnumValue {
    Live("live"),
    Notification("notification");
}
