/*
 * Provides TextView, EditText and View helpers. Text that isHtml accepts is converted and its URL
 * spans are restyled bold and underlined. Link clicks are passed to a lambda through
 * LinkInterceptorHelper. Edits are exposed as a Flow of changed strings. A coroutine can suspend
 * until the view's next pre-draw to read its measured size.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.view.extensions

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextWatcher
import android.text.Editable
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.OneShotPreDrawListener
import com.lantera.amimobilemodule.basics_common.commons.extensions.safe
import com.lantera.amimobilemodule.tool_widgetcomponents.view.helper.LinkInterceptorHelper
import com.lantera.amimobilemodule.tool_widgetcomponents.view.utils.isHtml
import com.lantera.amimobilemodule.tool_widgetcomponents.view.utils.toHtml
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Plain text is set unchanged; HTML goes through toHtml and then a SpannableString, so
 * applyCustomLinkStyle has mutable spans to add to.
 */
fun TextView.setTextWithHtmlCheck(text: String) {
    this.text =
        if (text.isHtml()) {
            val htmlText = text.toHtml()
            SpannableString(htmlText).apply {
                applyCustomLinkStyle()
            }
        } else {
            text
        }
}

/**
 * Wraps the lambda in an OnLinkClickListener, and the Boolean it returns is passed straight back
 * to LinkInterceptorHelper.
 */
fun TextView.setLinkClickListener(callback: (String) -> Boolean) {
    LinkInterceptorHelper(this).setListener(
        object : LinkInterceptorHelper.OnLinkClickListener {
            override fun onLinkClick(url: String): Boolean = callback(url)
        },
    )
}

// Emits the current text first, then every change that differs from the last emitted value.
fun EditText.getTextChangeFlow(): Flow<String> =
    callbackFlow {
        trySend(text.toString())

        // Starts at the value sent above, so the first watcher change is compared against it.
        var prevText = text.toString()

        val watcher =
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                }

                // Only afterTextChanged reacts. An edit that leaves the text identical, such as
                // replacing "a" with "a", fails the compare and emits nothing.
                override fun afterTextChanged(s: Editable?) {
                    val newText = s.toString()
                    if (prevText != newText) {
                        prevText = newText
                        // trySend does not suspend, so it can be called from this listener
                        // callback.
                        trySend(newText)
                    }
                }
            }

        addTextChangedListener(watcher)

        // Keeps the flow open until the collector cancels, then detaches the watcher from the
        // EditText.
        awaitClose { removeTextChangedListener(watcher) }
    }

/**
 * Suspends until the view's next pre-draw pass, then resumes with measuredWidth to measuredHeight,
 * for example (1080, 240).
 */
suspend fun View.getPairWidthHeight(): Pair<Int, Int> =
    suspendCancellableCoroutine { cont ->
        val listener =
            OneShotPreDrawListener.add(this) {
                cont.resume(measuredWidth to measuredHeight)
            }

        // Removes the pre-draw listener if the coroutine is cancelled before drawing, so resume is
        // not called later.
        cont.invokeOnCancellation {
            listener.removeListener()
        }
    }

/**
 * Adds an UnderlineSpan over each URLSpan's start and end, drawing the link underlined and bold.
 * The URLSpans themselves stay in place.
 */
private fun Spannable.applyCustomLinkStyle() {
    val urlSpans = getSpans(0, length, URLSpan::class.java)
    urlSpans?.forEach { span ->
        setSpan(
            object : UnderlineSpan() {
                override fun updateDrawState(tp: TextPaint) {
                    tp.isUnderlineText = true
                    tp.typeface = Typeface.DEFAULT_BOLD
                }
            },
            getSpanStart(span),
            getSpanEnd(span),
            0,
        )
    }
}
