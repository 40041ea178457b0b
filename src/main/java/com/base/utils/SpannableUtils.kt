/*
 * Builds SpannableStrings for display. Most methods join two strings and style each half by size
 * or weight. Two attach given ClickableSpans to the first occurrence of a substring.
 * setClickableTextSpan moves a longer message's last two words onto a new line and underlines
 * them. No state is kept between calls, so they can come in any order.
 */
package com.base.utils

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ClickableSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan

import com.google.firebase.crashlytics.FirebaseCrashlytics

class SpannableUtils
{
    // The first string is drawn at 1.25 times normal size and the second at 0.75; with "Hi" and "
    // there" the spans cover 0–2 and 2–8.
    fun setRelativeSizeSpan(startString: String, endString: String):SpannableString
    {
        val fullText = startString + endString
        val startPosition = 0
        val startPositionEndStr = startString.length
        val endPosition = fullText.length

        val spannable = SpannableString(fullText)

        val startSpan = RelativeSizeSpan(1.25f)
        val endSpan = RelativeSizeSpan(.75f)

        // The inclusive start flag makes text inserted at index 0 join the larger span, and the
        // inclusive end flag on the second span makes appended text join the smaller one.
        spannable.setSpan(startSpan, startPosition, startPositionEndStr, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        spannable.setSpan(endSpan, startPositionEndStr, endPosition, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        return  spannable
    }

    // A part of 0 bolds the first string; any other value bolds the second.
    fun setBoldSpan(string1: String, string2: String,part: Int):SpannableString
    {
        val fullText = string1 + string2
        val startIndex1 = 0
        val endIndex1 = string1.length
        val endIndex2 = fullText.length

        val spannable = SpannableString(fullText)

        if (part == 0)
        spannable.setSpan(StyleSpan(Typeface.BOLD), startIndex1, endIndex1, 0)
        else
        spannable.setSpan(StyleSpan(Typeface.BOLD), endIndex1 ,endIndex2, 0)

        return  spannable
    }


    // Returns the text and the link words. With "Tap here to call us", the link is "call us",
    // found at index 12, where a newline goes in. The underline then runs from 13 to 20, covering
    // the link on its own line.
    fun setClickableTextSpan(message:String): Pair<SpannableString, String> {

        // Each intermediate value is also logged to Crashlytics, so the steps appear alongside a
        // crash report.
        FirebaseCrashlytics.getInstance().log("setClickableTextSpan message $message")
        var linkMessage: String
        val messageArray = message.split(" ")

            if(messageArray.size > 2) {

                FirebaseCrashlytics.getInstance().log("setClickableTextSpan messageArray $messageArray")

                linkMessage = ("${messageArray[messageArray.size - 2]} " + "${messageArray[messageArray.size - 1]}")

                FirebaseCrashlytics.getInstance().log("setClickableTextSpan linkMessage $linkMessage")
                // indexOf takes the first place the pair appears, which comes before the last two
                // words if they also occur earlier in the message.
                val messageNew = StringBuilder(message).insert(message.indexOf(linkMessage), "\n")

                FirebaseCrashlytics.getInstance().log("setClickableTextSpan messageNew $messageNew")
                val txtLink = SpannableString(messageNew.toString())

                FirebaseCrashlytics.getInstance().log("setClickableTextSpan txtLink $txtLink")

                // The +1 skips the inserted newline, so only the link is underlined.
                txtLink.setSpan(UnderlineSpan(), message.indexOf(linkMessage) + 1, messageNew.length, 0)

                return Pair(first = txtLink, second = linkMessage)
            }else{


                // A message with no space, or an empty one, splits into one element, which is then
                // the link.
                val messageArrayNew = message.split(" ")

                FirebaseCrashlytics.getInstance().log("setClickableTextSpan messageArray $messageArrayNew")

                linkMessage = (messageArrayNew[maxOf(messageArrayNew.size - 2, 0)])

                FirebaseCrashlytics.getInstance().log("setClickableTextSpan linkMessage $linkMessage")
                // Inserting "" leaves the text unchanged, so this result carries no span. The link
                // is the first of the two words, or the only one.
                val messageNew = StringBuilder(message).insert(message.indexOf(linkMessage), "")

                FirebaseCrashlytics.getInstance().log("setClickableTextSpan messageNew $messageNew")
                val txtLink = SpannableString(messageNew.toString())

                FirebaseCrashlytics.getInstance().log("setClickableTextSpan txtLink $txtLink")
                return Pair(first = txtLink, second = linkMessage)
            }

    }


    // Only the first occurrence of clickablePart gets the span; when the part is absent, the text
    // comes back with no span.
    fun createCallAppointmentString(fullText: String, clickablePart: String,
                              clickableSpan: ClickableSpan): SpannableString {

        val ss: SpannableString = SpannableString(fullText)

        var start = fullText.indexOf(clickablePart)
        if(start >= 0) {
            ss.setSpan(clickableSpan,start, start + clickablePart.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }


        return ss
    }

    // Each part is looked up and spanned on its own, so a missing part still leaves the other
    // clickable, and overlapping parts get overlapping spans.
    fun createTwoSpannableString(
        fullText: String, clickablePartOne: String,
        clickablePartTwo: String,clickableSpanOne: ClickableSpan, clickableSpanTwo: ClickableSpan
    ): SpannableString {

        val ss: SpannableString = SpannableString(fullText)

        var start1 = fullText.indexOf(clickablePartOne)
        var start2 = fullText.indexOf(clickablePartTwo)
        if(start1 >= 0) {
            ss.setSpan(clickableSpanOne,start1, start1 + clickablePartOne.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }
        if(start2 >= 0) {
            ss.setSpan(clickableSpanTwo,start2, start2 + clickablePartTwo.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }

        return ss
    }

    // Same layout as setRelativeSizeSpan, except the second string shrinks only to 0.84.
    fun setBluetoothPrivacyRelativeSizeSpan(startString: String, endString: String): SpannableString
    {
        val fullText = startString + endString
        val startPosition = 0
        val startPositionEndStr = startString.length
        val endPosition = fullText.length

        val spannable = SpannableString(fullText)

        val startSpan = RelativeSizeSpan(1.25f)
        val endSpan = RelativeSizeSpan(.84f)

        spannable.setSpan(startSpan, startPosition, startPositionEndStr, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        spannable.setSpan(endSpan, startPositionEndStr, endPosition, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        return  spannable
    }

    // The second span is 1f, so only the first string changes size.
    fun setBluetoothPrivacyRelativeSizeSpanString(startString: String, endString: String): SpannableString
    {
        val fullText = startString + endString
        val startPosition = 0
        val startPositionEndStr = startString.length
        val endPosition = fullText.length

        val spannable = SpannableString(fullText)

        val startSpan = RelativeSizeSpan(1.25f)
        val endSpan = RelativeSizeSpan(1f)

        spannable.setSpan(startSpan, startPosition, startPositionEndStr, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        spannable.setSpan(endSpan, startPositionEndStr, endPosition, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        return  spannable
    }
}
