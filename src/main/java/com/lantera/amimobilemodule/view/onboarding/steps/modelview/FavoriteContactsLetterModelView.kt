/*
 * Holds a character label for contacts together with an enabled flag.
 */
package com.lantera.amimobilemodule.view.onboarding.steps.modelview

data class FavoriteContactsLetterModelView(
    val charLabel: String,
    val isEnabled: Boolean,
)
