package com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.helper

/**
 * Each setter in EditTextKeyHelper restarts loading of both the text and the hint.
 */
interface IEditTextKeyComponent {

    /**
     * Permits to define a key of the value of the label text
     * @param textKey
     */
    fun setTextKey(textKey: String?)

    /**
     * Permits to define a key of the value of the label hint text
     * @param textKey
     */
    fun setTextHintKey(textKey: String?)
}
