/*
 * Holds one chooser cell: the label shown and whether it can be picked.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.view.chooser

data class LetterModelView(
    val charLabel: String,
    val isEnabled: Boolean
)
