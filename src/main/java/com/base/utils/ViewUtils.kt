/*
 * Extension helpers for Android views cover Glide image loading with an error hook, scrolling,
 * text-change callbacks, the validate-button enabled colours, taps on an edit field's compound
 * drawables, and styling substrings with spans.
 */
package com.base.utils

import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.StyleSpan
import android.view.MotionEvent
import android.widget.Button
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.textfield.TextInputEditText
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.R

/**
 * An empty or null URL is skipped, so the view keeps whatever image it already had.
 */
fun ImageView.loadImage(url: String, errorCallback: (Exception?) -> Unit = {}) {
    if (!TextUtils.isEmpty(url)) {
        Glide.with(context)
                .load(url)
                .listener(object : RequestListener<String, GlideDrawable> {
                    override fun onException(e: Exception?, model: String?, target: Target<GlideDrawable>?, isFirstResource: Boolean): Boolean {
                        errorCallback.invoke(e)
                        // Returning false from both listener methods lets Glide carry on with its
                        // default handling of the target.
                        return false
                    }

                    override fun onResourceReady(resource: GlideDrawable?, model: String?, target: Target<GlideDrawable>?, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
                        return false
                    }

                })
                .into(this)
    }
}

/**
 * Scrolls by the gap between the bottom of the visible area and the last child's bottom plus
 * padding. For example, a bottom of 1500, padding of 20, scrollY of 0 and height of 800 give a
 * delta of 720, a scroll downward.
 */
fun ScrollView.scrollToTop() {
    val lastChild = getChildAt(childCount - 1)
    val bottom = lastChild.bottom + paddingBottom
    val delta = bottom - (scrollY + height)
    smoothScrollBy(0, delta)

}

fun TextInputEditText.afterTextChanged(afterTextChanged: (String) -> Unit) {
    // Only afterTextChanged is forwarded, and it receives the full text as a String.
    this.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            afterTextChanged.invoke(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int,
                                       after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int,
                                   count: Int) {
        }
    })
}

/**
 * Both helpers do nothing when the button has no background, which leaves its enabled state
 * unchanged.
 */
fun Button.setButtonValidate(isEnabled: Boolean) {
    if (isEnabled) this.enableButtonValidate() else this.disableButtonValidate()
}

fun Button.enableButtonValidate() {

    if (background == null)
        return

    this.isEnabled = true
    this.setBackgroundColor(ContextCompat.getColor(context, R.color.btnValidateBackground))
}

fun Button.disableButtonValidate() {

    if (background == null)
        return

    this.isEnabled = false
    this.setBackgroundColor(ContextCompat.getColor(context, R.color.btnValidateBackgroundDisabled))
}

fun TextInputEditText.setRightImageClickListener(clickListener: () -> Unit) {
    try {
        this.setOnTouchListener { v, event ->
            if (event != null) {
                if (event.action == MotionEvent.ACTION_UP) {
                    // Index 2 of compoundDrawables is the right drawable and index 0 the left. A
                    // right drawable takes priority, and on finger-up a tap counts when rawX is at
                    // least right minus the drawable width.
                    if (compoundDrawables[2] != null) {
                        if (event.rawX >= (right - compoundDrawables[2].bounds.width())) {
                            clickListener.invoke()
                            v?.performClick()
                        }
                    } else {
                        // For a left drawable, a tap counts within its width plus 35 pixels, so a
                        // 40-pixel drawable accepts rawX up to 75.
                        if (compoundDrawables[0] != null && event.rawX <= compoundDrawables[0].bounds.width() + 35) {
                            clickListener.invoke()
                            v?.performClick()
                        }
                    }
                }
            }
            // Passing the event to onTouchEvent keeps normal cursor and editing behaviour, and the
            // event is reported as consumed when the view is null.
            v?.onTouchEvent(event) ?: true
        }
    } catch (e: Exception) {
        // This catches only failures while registering the listener; exceptions thrown later
        // inside the touch handler are not caught here.
        MyMLogger.e(e, "error due to setRightImageClickListener - Exception")
    }
}

fun TextView.setSubstringTypeface(vararg textsToStyle: Pair<String, Int>) {
    val sb = SpannableString(this.text)
    for (textToStyle in textsToStyle) {

        // Only the first occurrence of each text is styled, with indices taken from the unspanned
        // text. For example, "Hello World" with ("World", Typeface.BOLD) spans 6 to 11, and text
        // that is not found is skipped.
        val startIndexOfLink = this.text.toString().indexOf(textToStyle.first)
        val endIndex = startIndexOfLink + textToStyle.first.length
        if (startIndexOfLink >= 0)
            sb.setSpan(StyleSpan(textToStyle.second), startIndexOfLink, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    this.setText(sb, TextView.BufferType.SPANNABLE)
}
