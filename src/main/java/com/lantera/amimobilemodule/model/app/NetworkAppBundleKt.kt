/*
 * Turns each language entry of a NetworkAppBundle into an AppChoice that keeps only
 * Android-platform apps, under the same language tag.
 */
@file:JvmName("NetworkAppBundleKt")

package com.lantera.amimobilemodule.model.app

/**
 * Mapping NetworkAppBundle in AppBundle
 */
fun NetworkAppBundle.toAppBundle(): AppBundle {

    val mapResult: MutableMap<String, AppChoice> = mutableMapOf()
    this.language2KeyValueMap.forEach{

        // For example, three music entries with one on platform ios leave two App values.
        val musicNetworkApps = it.value.music.filter { app -> app.isAndroidPlatform() }
        val musicApps = musicNetworkApps.map{ app -> app.toApp() }

        val navigationNetworkApps = it.value.navigation.filter { app -> app.isAndroidPlatform() }
        val navigationApps = navigationNetworkApps.map{ app -> app.toApp() }

        // AppChoice takes navigation first and music second here, which matches the named
        // arguments in AppChoiceJsonAdapter.
        mapResult[it.key] = AppChoice(navigationApps, musicApps)
    }

    return AppBundle(mapResult)
}
