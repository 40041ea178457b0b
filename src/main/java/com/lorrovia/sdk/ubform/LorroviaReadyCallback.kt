package com.lorrovia.sdk.ubform

/**
 * Told once the SDK has finished initializing.
 */
interface LorroviaReadyCallback {
    fun onLorroviaInitialized()
}
