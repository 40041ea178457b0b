/*
 * Contract that FeatureProvider casts each feature's singleton to, to start and query it.
 */
package com.base.features

interface FeatureInitializer {

    fun init()
    fun isInitialised(): Boolean
    fun isFeatureInstalled(): Boolean
}
