/*
 * Top-level and extension helpers for views, dialogs and activities, exposed to Java as UIUtilsKt.
 * The background helpers form a chain: addRippleToBackground reads a solid colour, getPressedColor
 * darkens it, and getAdaptiveRippleDrawable builds from that pair either a masked RippleDrawable
 * or, below API 21, a StateListDrawable. Other helpers colour part of a TextView, show a snackbar
 * with a custom layout, replace the dialog tagged "dialog", toggle the soft keyboard, swap a
 * background while keeping padding and open this app's system settings page.
 */
@file:JvmName("UIUtilsKt")

package com.base.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.StateListDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.Spannable
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.snackbar.Snackbar
import com.peldeto.mym.R
import java.util.Arrays

fun colorSpanTextView(
    view: TextView, fulltext: String, subtext: String, color: Int
) {
    view.setText(fulltext, TextView.BufferType.SPANNABLE)
    val str = view.text as Spannable
    // As with the size span in UIUtils, only the first match is coloured and a missing subtext
    // leaves the text uncoloured.
    val i = fulltext.indexOf(subtext)
    if (i < 0 || subtext.length + i > fulltext.length) {
        return
    }
    str.setSpan(
        ForegroundColorSpan(color),
        i, i + subtext.length,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
}

fun View.displayInvalidTripsSnackbar(message: String) {
    val customSnackbar = Snackbar.make(this, message, Snackbar.LENGTH_SHORT)
    val snackbarTextId = com.peldeto.mym.R.id.snackbar_text
    val snackbarActionId = com.peldeto.mym.R.id.snackbar_action

    // The stock text and action views stay in the layout but are made invisible, so the inflated
    // view is the only visible content.
    val textView = customSnackbar.view.findViewById<View>(snackbarTextId)
    textView.visibility = View.INVISIBLE
    val actionView = customSnackbar.view.findViewById<View>(snackbarActionId)
    actionView.visibility = View.INVISIBLE

    // Clearing the stock background and padding lets the custom layout fill the snackbar edge to
    // edge.
    customSnackbar.view.setBackgroundResource(0)
    customSnackbar.view.setPadding(0, 0, 0, 0)
    // Inflated without a parent, so layout_ attributes on the custom layout's root are not applied
    // from XML.
    val view =
        LayoutInflater.from(context).inflate(R.layout.custom_snackbar, null)

    val snackbarLayout = customSnackbar.view as ViewGroup
    // Index 0 places the custom view before the hidden stock children.
    snackbarLayout.addView(view, 0)

    val messageView = view.findViewById<TextView>(R.id.message)
    messageView.text = message

    view.findViewById<View>(R.id.closeButton).setOnClickListener {
        customSnackbar.dismiss()
    }
    customSnackbar.show()
}

fun Dialog.showDialog(dialog: DialogFragment, fragmentManager: FragmentManager) {
    // Every dialog shown here shares the tag "dialog", so any earlier one is dismissed before the
    // new one is added; the cast assumes whatever holds that tag is a DialogFragment.
    val prevDialog = fragmentManager.findFragmentByTag("dialog")
    if (prevDialog != null) {
        (prevDialog as DialogFragment).dismissAllowingStateLoss()
    }
    // Failures from show are logged and swallowed, so the caller is not told that the dialog did
    // not appear.
    try {
        dialog.show(fragmentManager, "dialog")
    } catch (e: Exception) {
        Log.e("showDialog", "Cannot show dialog $e")
    }
}

fun View.addRippleToBackground() {
    val background = background
    // Only a plain ColorDrawable background is converted; any other background is left as it is.
    if (background is ColorDrawable) {
        val normalColor = background.color
        val pressedColor = getPressedColor(normalColor)
        setBackground(getAdaptiveRippleDrawable(normalColor, pressedColor))
    }
}

private fun getAdaptiveRippleDrawable(normalColor: Int, pressedColor: Int): Drawable {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        // The normal colour is the content and the pressed colour the ripple; the mask limits the
        // ripple to a rounded rect.
        RippleDrawable(
            ColorStateList.valueOf(pressedColor),
            ColorDrawable(normalColor), getRippleMask(normalColor)
        )
    } else {
        getStateListDrawable(normalColor, pressedColor)
    }
}

private fun getStateListDrawable(normalColor: Int, pressedColor: Int): StateListDrawable {
    val stateListDrawable = StateListDrawable()
    // A StateListDrawable uses the first entry whose states match, so the empty state set must
    // stay last as the fallback.
    stateListDrawable.addState(
        intArrayOf(android.R.attr.state_pressed),
        ColorDrawable(pressedColor)
    )
    stateListDrawable.addState(
        intArrayOf(android.R.attr.state_focused),
        ColorDrawable(pressedColor)
    )
    stateListDrawable.addState(
        intArrayOf(android.R.attr.state_activated),
        ColorDrawable(pressedColor)
    )
    stateListDrawable.addState(
        IntArray(0),
        ColorDrawable(normalColor)
    )
    return stateListDrawable
}

private fun getPressedColor(color: Int): Int {
    val hsv = FloatArray(3)
    Color.colorToHSV(color, hsv)
    // Scaling the HSV value by 0.7 darkens the colour while keeping hue and saturation: white
    // becomes about #B3B3B3. The result is opaque, as HSVToColor without an alpha argument sets
    // alpha to 255.
    hsv[2] *= 0.7f
    return Color.HSVToColor(hsv)
}

private fun getRippleMask(color: Int): Drawable {
    // Eight radii are the x and y for each of the four corners, all 3 px here; for a mask only the
    // shape's drawn area matters.
    val outerRadii = FloatArray(8)
    Arrays.fill(outerRadii, 3f)
    val r = RoundRectShape(outerRadii, null, null)
    val shapeDrawable = ShapeDrawable(r)
    shapeDrawable.paint.color = color
    return shapeDrawable
}

fun View.openKeyboard() {
    val inputMethodManager =
        this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Toggling shows the keyboard if hidden and hides it if shown, so calling this while it is
    // open closes it; the view needs a window token, so it must be attached.
    inputMethodManager.toggleSoftInputFromWindow(
        this.windowToken,
        InputMethodManager.SHOW_FORCED, 0
    )
}

fun View.closeKeyboard() {
    val inputMethodManager =
        this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(this.windowToken, 0)
}

fun View.setViewBackground(drawableBackground: Drawable?) {
    // Padding is saved first because setting a background drawable can replace it with the
    // drawable's own padding; setPadding restores it afterwards.
    val paddingStart: Int = getPaddingLeft()
    val paddingTop: Int = getPaddingTop()
    val paddingEnd: Int = getPaddingRight()
    val paddingBottom: Int = getPaddingBottom()
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        background = drawableBackground
    } else {
        setBackgroundDrawable(drawableBackground)
    }
    setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom)

}

fun Activity.openPermissionIntent() {
    // Opens the system details page for this app, where the user can change its permissions; the
    // package URI selects the app.
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
    // FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    val uri = Uri.fromParts("package", packageName, null)
    intent.data = uri
    startActivity(intent)
}

/**
 * Same lookup as UIUtils.getTextColorFromStyle but with an explicit context;
 * UIUtils.colorCompoundDrawableLeft calls this one. Returns 0 when the style sets no textColor.
 */
fun getTextColorFromStyle(context: Context, styleResId: Int): Int {
    val a = context.obtainStyledAttributes(styleResId, intArrayOf(android.R.attr.textColor))
    val textColor = a.getColor(0, 0)
    a.recycle()
    return textColor
}
