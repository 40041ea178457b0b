/*
 * Makes the locale the JVM default and returns a new context whose resources use that locale and
 * its text direction.
 */
package com.lantera.amimobilemodule.basics_common.commons.extensions.view

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

fun Context.setAppLocale(locale: Locale): Context {
    Locale.setDefault(locale)
    val config = resources.configuration
    config.setLocale(locale)
    config.setLayoutDirection(locale)
    return createConfigurationContext(config)
}
