/*
 * Parses HTML with HtmlCompat's legacy mode for strings and TextViews, and detects markup with a
 * regex.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.view.utils

import android.text.Spanned
import android.widget.TextView
import androidx.core.text.HtmlCompat

fun String.addHtmlBoldTag(): String = "<b>$this</b>"

fun TextView.setHtmlText(htmlText: String) {
    this.text = HtmlCompat.fromHtml(htmlText, HtmlCompat.FROM_HTML_MODE_LEGACY)
}

fun String.isHtml(): Boolean {
    return HtmlUtils.isHtml(this)
}

fun String.toHtml(): Spanned {
    return HtmlUtils.decorateHtml(this)
}

fun String.stripHtml(): String {
    // Parsing and then calling toString drops tags and decodes entities, so "<b>Hi</b> &amp; bye"
    // gives "Hi & bye".
    return HtmlUtils.decorateHtml(this).toString()
}

object HtmlUtils {
    /**
     * Matches tags whose name starts with a letter, named entities like &amp; and numeric ones
     * like &#160;, so "a < b" counts as plain text.
     */
    private val HTML_TAG = Regex("<\\s*/?\\s*[a-zA-Z][^>]*>|&[a-zA-Z]+;|&#\\d+;")

    /**
     * True when the text holds an HTML tag or entity.
     */
    fun isHtml(text: String): Boolean = HTML_TAG.containsMatchIn(text)

    fun decorateHtml(text: String): Spanned = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
}
