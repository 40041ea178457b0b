/*
 * Lists the two target environments, each value matching its constant name.
 */
package com.obreno.pims.authentUI.manager.model

enum class AuthentEnv(override val value: String) : EnumValue {
    PREPROD("PREPROD"),
    PROD("PROD")
}
