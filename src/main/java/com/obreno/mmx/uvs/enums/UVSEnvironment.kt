/*
 * Picks which back end the steps component targets: preproduction or production.
 */
package com.obreno.mmx.uvs.enums

enum class UVSEnvironment {
    PREPROD,
    PROD
}
