/*
 * The environment chosen for car key work; configure converts it for the CEA manager.
 */
package com.obreno.mmx.carKey.enums

enum class CarKeyEnvironment {
    PREPROD,
    PROD
}
