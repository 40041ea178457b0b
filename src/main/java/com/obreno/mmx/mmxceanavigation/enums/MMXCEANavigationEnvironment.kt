/*
 * The environment choice persisted through IPreferencesRepository's saveEnvironment and
 * loadEnvironment.
 */
package com.obreno.mmx.mmxceanavigation.enums

enum class MMXCEANavigationEnvironment {
    PREPROD,
    PROD
}
