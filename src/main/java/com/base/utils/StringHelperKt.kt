/*
 * Holds string helpers: bolding a word in HTML, matching status words case-insensitively, pulling
 * URLs out of text, and deriving a file name from a URL.
 */
@file:JvmName("StringHelperKt")

package com.base.utils

import android.text.Html
import android.text.Spanned

import java.util.ArrayList
import java.util.regex.Pattern

/**
 * Matches ignore case but are replaced with boldWord as given, so "Hello" bolded with "hello"
 * shows as "hello".
 */
fun String.withBoldWordInText(boldWord: String): Spanned = Html.fromHtml(
    this.replace(
        oldValue = boldWord,
        newValue = "<b>$boldWord</b>",
        ignoreCase = true
    ),
    Html.FROM_HTML_MODE_LEGACY
)

fun String?.isPimsSuccess():Boolean {
    return this?.run {
        equals("success", true) || equals("succeeded", true)
    }?:false
}

fun String?.isPimsFailure():Boolean {
    return this?.run {
        equals("failure", true) || equals("failed", true)
    }?:false
}

fun String?.isPimsResult():Boolean {
    return this?.run {
        equals("result", true)
    }?:false
}

fun extractUrls(text: String): List<String> {
    val result: MutableList<String> = ArrayList()
    val pattern = Pattern.compile(
        "((https?|ftp|gopher|telnet|file):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]*)",
        Pattern.CASE_INSENSITIVE
    )

    val urlMatcher = pattern.matcher(text)
    while (urlMatcher.find())
        result.add(text.substring(urlMatcher.start(0),urlMatcher.end(0)))

    return result
}

 fun getFileNameFromUrl(url: String): String{
    // Takes the text after the last slash and drops the last extension: "a/b/report.v2.pdf" gives
    // "report.v2"; with no slash, the whole string is used.
    val fullName = url.substring(url.lastIndexOf("/") + 1, url.length)
    return fullName.substringBeforeLast(".");
}
