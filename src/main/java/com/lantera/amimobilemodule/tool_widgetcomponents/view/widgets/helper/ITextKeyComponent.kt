package com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.helper

/**
 * Single-key variant, with no hint key.
 */
interface ITextKeyComponent {

    /**
     * Permits to define a key of the value of the label
     * @param textKey
     */
    fun setTextKey(textKey: String?)

}
