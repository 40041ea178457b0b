/*
 * Resolves a feature's initializer object by class name through reflection and forwards calls to
 * it.
 */
package com.base.features

object FeatureProvider {
    fun initFeature(feature: DynamicFeatures) {
        val vClazz = Class.forName(feature.path)
        // objectInstance is null unless the class is a Kotlin object, and then this cast throws.
        with(vClazz.kotlin.objectInstance as FeatureInitializer) {
            init()
        }
    }

    fun isFeatureInitialised(feature: DynamicFeatures): Boolean {
        val vClazz = Class.forName(feature.path)
        return with(vClazz.kotlin.objectInstance as FeatureInitializer) {
            isInitialised()
        }
    }

    fun isFeatureInstalled(feature: DynamicFeatures): Boolean {
        return true
    }
}
