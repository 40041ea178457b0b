/*
 * Energy source kinds referenced by RemoteEnergyInformation.type.
 */
package com.base.features.remote.model

enum class RemoteEnergyType {
    FUEL,
    ELECTRIC,
    UNKNOWN
}
