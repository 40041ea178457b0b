/*
 * Names the token actions, each paired with its string value.
 */
package com.obreno.pims.core.model.authentication

import com.obreno.pims.core.model.EnumValue

enum class TokenAction(override val value: String) : EnumValue {
    Refresh("refresh");
}
