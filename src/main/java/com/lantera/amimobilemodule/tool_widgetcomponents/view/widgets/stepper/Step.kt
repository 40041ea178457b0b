/*
 * Immutable record of one stepper step, with a 1-based number and a derived 0-based index.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.stepper

data class Step(val number: Int, val isCurrent: Boolean, val isCompleted: Boolean) {
    val index = number - 1
}
