package com.lantera.amimobilemodule.theme_common.constants

object Flags {
    /* true if the app build is a release & Production build flavor */
    @Suppress("ConstPropertyName")
    var IS_RELEASE_PRODUCTION = false

    /**
     * Evaluated once on first read; set IS_RELEASE_PRODUCTION before either flag is accessed.
     */
    val IS_DEV_LOG_ENABLED by lazy { !IS_RELEASE_PRODUCTION }
    val IS_DRIVE_MODE_TEST_SCREEN_ENABLED by lazy { !IS_RELEASE_PRODUCTION }
}
