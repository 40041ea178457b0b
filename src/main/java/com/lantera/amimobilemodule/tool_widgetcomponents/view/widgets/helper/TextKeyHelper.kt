/*
 * Keeps a TextView's text in step with a label looked up by key. The key comes from the
 * CustomTextView_textKey XML attribute in onCreate or from setTextKey. A coroutine on the IO
 * dispatcher collects LabelManager.getLabelFlow for the key and sets each emitted label on the
 * main thread. Detaching from the window cancels collection and attaching starts it again, while
 * setTextKey cancels any running collection before starting a new one.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.helper

import android.util.AttributeSet
import android.widget.TextView
import com.lantera.amimobilemodule.tool_languagemanagement.common.LabelManager
import com.lantera.amimobilemodule.tool_widgetcomponents.R
import com.lantera.amimobilemodule.tool_widgetcomponents.view.extensions.setTextWithHtmlCheck
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TextKeyHelper(private val textView: TextView) : ITextKeyComponent {

    /**
     * SupervisorJob lets cancelChildren stop the collectors while the job itself stays active, so
     * the scope can still launch after a detach or key change.
     */
    private val scopeContext = Dispatchers.IO + SupervisorJob()
    private val scope = CoroutineScope(scopeContext)

    private var textKey: String? = null

    fun onCreate(attrs: AttributeSet? = null) {
        with(textView) {
            context.obtainStyledAttributes(attrs, R.styleable.CustomTextView).apply {
                setTextKey(getString(R.styleable.CustomTextView_textKey))
                recycle()
            }
        }
    }

    fun onAttachedToWindow() {
        if (textKey != null) {
            addLoadTextFromKey()
        }
    }

    fun onDetachedFromWindow() {
        removeLoadTextFromKey()
    }

    override fun setTextKey(textKey: String?) {
        this.textKey = textKey
        removeLoadTextFromKey()
        addLoadTextFromKey()
    }

    private fun addLoadTextFromKey() {
        textKey?.let {
            scope.launch {
                // The field is read again when the coroutine runs, so if the key was cleared to
                // null meanwhile the coroutine ends without collecting.
                LabelManager.getLabelFlow(textKey ?: return@launch).collect { label ->
                    withContext(Dispatchers.Main) {
                        textView.setTextWithHtmlCheck(label)
                    }
                }
            }
        }
    }

    /**
     * Cancels only the child coroutines, not the job, so later launches on the scope still run.
     */
    private fun removeLoadTextFromKey() = scopeContext.cancelChildren()
}
