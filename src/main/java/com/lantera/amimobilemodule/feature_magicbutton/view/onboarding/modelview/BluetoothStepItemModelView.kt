/*
 * Holds the display label, completion state, optional event tag and auto-trigger flag for one
 * Bluetooth onboarding step.
 */
package com.lantera.amimobilemodule.feature_magicbutton.view.onboarding.modelview

data class BluetoothStepItemModelView(
    val label: String,
    var isCompleted: Boolean,
    val eventTag: String? = null,
    val autoTrigger: Boolean = false,
)
