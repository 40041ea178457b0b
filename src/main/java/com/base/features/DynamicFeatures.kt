package com.base.features

/**
 * Name of all the available features it is mandatory to register them here
 * and create a class that implements FeatureInitializer to init them properly.
 * It is crucial to call [FeatureProvider].isFeatureInstalled
 * and [FeatureProvider].isFeatureInitialised before any use feature.
 * */
enum class DynamicFeatures(val path: String) {
    /**
     * Path must be the fully qualified name of a Kotlin object implementing FeatureInitializer;
     * FeatureProvider loads it by reflection.
     */
    REMOTE("com.peldeto.mym.remote.framework.RemoteInitializer"),
    //Add new feature here
}
