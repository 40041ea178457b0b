/*
 * Describes one step: its content tag, whether it is current, and a factory that builds its
 * fragment.
 */
package com.lantera.amimobilemodule.view.onboarding.modelview

import androidx.fragment.app.Fragment

data class StepItemModelView(val stepContentTag: String,
                             val isCurrent: Boolean,
                             val factory: () -> Fragment)
