/*
 * Service actions start, stop and isStart, each exposing its string value through EnumValue.
 */
package com.obreno.pims.core.model.vehice

import com.obreno.pims.core.model.EnumValue

enum class ServiceAction(override val value: String) : EnumValue {
    Start("start"),
    Stop("stop"),
    IsStart("isStart");
}
