package com.lantera.amimobilemodule.tool_widgetcomponents.view.helper

import android.content.Context
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.webkit.URLUtil
import android.widget.TextView
import com.lantera.amimobilemodule.basics_common.commons.utils.ExternalIntentUtils

/**
 * Helper service intended to assist a [TextView] component. The goal of this helper is to propagate
 * by listener link click events in order to not automatically open any web browser app.
 */
class LinkInterceptorHelper(private val textView: TextView) {

    private var listener: OnLinkClickListener? = null

    /**
     * Decorate the text already present before the watcher is attached, so its links are converted
     * right away.
     */
    init {
        decorateLabel(textView, textView.text)

        // Always check if user defined another text value. In this case it must analyze the
        // changed text as well to intercept possible URLs yet verified in the new text value.
        textView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(editable: Editable?) {
                editable?.let {
                    // Removes this TextWatcher in order to not be continuously called (avoids loops)
                    textView.removeTextChangedListener(this)
                    // Already-converted spans are ClickableSpans, not URLSpans, so only links
                    // added by the new text are converted.
                    decorateLabel(textView, editable)

                    // Set again this TextWatcher again in the TextView component
                    textView.addTextChangedListener(this)
                }
            }
        })
    }

    fun setListener(listener: OnLinkClickListener) {
        this.listener = listener
    }

    private fun decorateLabel(textView: TextView, label: CharSequence) {
        val strBuilder = SpannableStringBuilder(label)
        // Only URLSpans are collected. A plain String has none, so it is reassigned unchanged.
        val links = strBuilder.getSpans(0, label.length, URLSpan::class.java)
        links.forEach {
            makeLinkClickable(
                    context = textView.context,
                    strBuilder = strBuilder,
                    span = it,
                    listener = object : OnLinkClickListener {
                        // The listener is read at click time, so a later setListener still
                        // applies. With none set this returns false.
                        override fun onLinkClick(url: String): Boolean {
                            return listener?.onLinkClick(url) ?: false
                        }
                    }
            )
        }
        textView.text = strBuilder
        // ClickableSpans only receive taps under LinkMovementMethod. It is cleared when the text
        // has no links.
        textView.movementMethod = if (links.isNotEmpty()) LinkMovementMethod.getInstance() else null
    }

    private fun makeLinkClickable(
            context: Context,
            strBuilder: SpannableStringBuilder,
            span: URLSpan,
            listener: OnLinkClickListener) {
        // Read range and flags before removeSpan, since a removed span no longer reports its
        // position.
        val start = strBuilder.getSpanStart(span)
        val end = strBuilder.getSpanEnd(span)
        val flags = strBuilder.getSpanFlags(span)
        val clickable = object : ClickableSpan() {
            override fun onClick(view: View) {
                // Returning true consumes the click. Otherwise only http/https URLs open a
                // browser, and other schemes do nothing.
                if (!listener.onLinkClick(span.url) && URLUtil.isNetworkUrl(span.url)) {
                    // Redirects the link to be opened in an external browser
                    ExternalIntentUtils.redirectToBrowser(context, span.url)
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                // Not calling super keeps the link color but drops the default underline.
                ds.color = ds.linkColor
            }
        }
        // Attach the replacement with the same range and flags before removing the URLSpan.
        strBuilder.setSpan(clickable, start, end, flags)
        strBuilder.removeSpan(span)
    }

    interface ILinkInterceptor {
        fun setOnLinkClickListener(listener: OnLinkClickListener)
    }

    interface OnLinkClickListener {
        /**
         * Return true when the URL was handled, false to let network URLs open in a browser.
         */
        fun onLinkClick(url: String): Boolean
    }
}
