/*
 * Binds an EditText's text and hint to label keys read from the CustomTextView and CustomEditText
 * attributes. For each non-empty key it launches an IO coroutine that collects LabelManager's flow
 * and writes every value on the main thread. Setting either key or attaching to a window cancels
 * all running collections and relaunches one per non-empty key. Detaching only cancels them.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.helper

import android.util.AttributeSet
import android.widget.EditText

import com.lantera.amimobilemodule.tool_languagemanagement.common.LabelManager
import com.lantera.amimobilemodule.tool_widgetcomponents.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EditTextKeyHelper(private val editText: EditText) : IEditTextKeyComponent {

    private var textKey: String? = null
    private var textHintKey: String? = null

    /**
     * With a SupervisorJob, a failing collection does not cancel its sibling.
     */
    private val scopeContext = Dispatchers.IO + SupervisorJob()
    private val scope = CoroutineScope(scopeContext)

    fun onCreate(attrs: AttributeSet? = null) {
        val typedArrayViewText = editText.context.obtainStyledAttributes(attrs, R.styleable.CustomTextView)
        val typedArrayHintText = editText.context.obtainStyledAttributes(attrs, R.styleable.CustomEditText)

        // Each setter restarts the collections, so the second call cancels the first call's launch
        // and relaunches both.
        this.setTextKey(typedArrayViewText.getString(R.styleable.CustomTextView_textKey))
        this.setTextHintKey(typedArrayHintText.getString(R.styleable.CustomEditText_hinTextKey))

        typedArrayViewText.recycle()
        typedArrayHintText.recycle()
    }

    fun onAttachedToWindow() {
        updateLoadTextFromKey()
    }

    fun onDetachedFromWindow() {
        removeLoadTextFromKey()
    }

    override fun setTextKey(textKey: String?) {
        this.textKey = textKey
        updateLoadTextFromKey()
    }

    override fun setTextHintKey(textKey: String?) {
        this.textHintKey = textKey
        updateLoadTextFromKey()
    }

    private fun updateLoadTextFromKey() {
        // Cancelling stops both collections, so both are relaunched below.
        removeLoadTextFromKey()
        // key text
        if(textKey.isNullOrEmpty().not()) {
            scope.launch {
                // The property is read again inside the coroutine, and the coroutine simply ends
                // if it is null by then.
                LabelManager.getLabelFlow(textKey ?: return@launch).collect() { value ->
                    withContext(Dispatchers.Main) { editText.setText(value) }
                }
            }
        }

        // key hint
        if(textHintKey.isNullOrEmpty().not()) {
            scope.launch {
                LabelManager.getLabelFlow(textHintKey ?: return@launch).collect() { value ->
                    withContext(Dispatchers.Main) { editText.hint = value }
                }
            }
        }
    }
    private fun removeLoadTextFromKey() {
        // Only the children are cancelled, not the SupervisorJob itself, so the scope can still
        // launch later.
        scopeContext.cancelChildren()
    }
}
