/*
 * Wraps a single Hub under one top-level hub field.
 */
package com.peldeto.mym.utilities

data class HubApplication(
    val hub: Hub
)
