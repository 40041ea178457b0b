/*
 * Holds a tutorial's display name and its action tag.
 */
package com.lantera.amimobilemodule.view.tutorial.modelview

data class TutorialModelView(
    val name: String,
    val actionTag: String
)
