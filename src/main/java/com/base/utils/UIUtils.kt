/*
 * Wraps a Context and the toast setting from SharedPreferencesHelper to give screens small UI
 * helpers: reading single attributes from styles and themes, looking up strings by name, tinting
 * and sizing TextView content, widening touch targets and converting dp to pixels. Each style
 * reader obtains a one-slot TypedArray, reads index 0 and recycles it before returning, so no
 * array outlives the call. The colour readers return 0 when the attribute is unset.
 */
package com.base.utils

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Spannable
import android.text.style.AbsoluteSizeSpan
import android.util.DisplayMetrics
import android.view.TouchDelegate
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.TextViewCompat
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.R
import com.peldeto.mym.utilities.SharedPreferencesHelper
import java.util.Locale
import kotlin.math.roundToInt

class UIUtils(
    private val context: Context, private val sharedPreferencesHelper: SharedPreferencesHelper
) {

    /**
     * Uppercases with the device's default locale only when the allowAllCaps boolean resource is
     * true for the current configuration; otherwise the text comes back unchanged.
     */
    fun toUpperCaseIfAllowAllCaps(text: String): String {
        return if (context.resources.getBoolean(R.bool.allowAllCaps)) text.uppercase(Locale.getDefault()) else text
    }

    fun hasMarshmallow(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }

    fun showToast(message: String?, duration: Int = Toast.LENGTH_SHORT) {
        // Nothing is shown when toasts are disabled in preferences, whatever the duration.
        if (sharedPreferencesHelper.isToastsEnabled()) {
            // Any value other than LENGTH_SHORT is shown as a long toast
            Toast.makeText(
                context,
                message,
                if (duration == Toast.LENGTH_SHORT) Toast.LENGTH_SHORT else Toast.LENGTH_LONG
            ).show()
        }
    }

    fun getBackgroundFromStyle(styleResId: Int): Drawable? {
        val a = context.obtainStyledAttributes(styleResId, intArrayOf(android.R.attr.background))
        val background = a.getDrawable(0)
        a.recycle()
        return background
    }

    fun getFontFromStyle(styleResId: Int): String? {
        val a = context.obtainStyledAttributes(styleResId, intArrayOf(R.attr.mymFont))
        val font = a.getString(0)
        a.recycle()
        return font
    }

    fun getTextColorFromStyle(styleResId: Int): Int {
        val a = context.obtainStyledAttributes(styleResId, intArrayOf(android.R.attr.textColor))
        // A style without textColor yields 0, which is fully transparent black.
        val textColor = a.getColor(0, 0)
        a.recycle()
        return textColor
    }

    fun getColorFromStyle(style: Int, attributeColor: Int): Int {
        val a = context.obtainStyledAttributes(style, intArrayOf(attributeColor))
        val colorStatusBar = a.getColor(0, 0)
        a.recycle()
        return colorStatusBar
    }

    fun getStringResourceByName(name: String): String? {
        val packageName = context.packageName
        // getIdentifier returns 0 when no string with that name exists in this package, so the
        // method answers null instead of throwing.
        val resId = context.resources.getIdentifier(name, "string", packageName)
        return if (resId > 0) context.getString(resId) else {
            null
        }
    }

    fun getColorByAttribute(attrId: Int): Int {
        var color = 0
        try {
            val attrs = intArrayOf(attrId)
            // Resolves the attribute against the context's current theme rather than a given
            // style; any failure is logged and leaves color at 0.
            val a = context.obtainStyledAttributes(attrs)
            color = a.getColor(0, 0)
            a.recycle()
        } catch (e: Exception) {
            MyMLogger.e(e, "error =>" + e.message)
        }
        return color
    }

    fun colorCompoundDrawableLeft(
        styleResId: Int, textView: TextView, mutate: Boolean
    ) {
        val drawables = TextViewCompat.getCompoundDrawablesRelative(textView)
        // Index 0 of the relative array is the start drawable, which is the left one in
        // left-to-right layouts.
        val drawableLeft = drawables[0]
        if (drawableLeft != null) {
            // Mutating first gives this drawable its own state, so the tint does not spread to
            // other views sharing the same resource.
            if (mutate) {
                drawableLeft.mutate()
            }
            DrawableCompat.setTint(
                DrawableCompat.wrap(drawableLeft), getTextColorFromStyle(context, styleResId)
            )
            // Only the start slot is set back; the top, end and bottom drawables are cleared.
            TextViewCompat.setCompoundDrawablesRelative(textView, drawableLeft, null, null, null)
        }
    }

    fun spanAbsoluteSizeTextView(
        view: TextView, fulltext: String, subtext: String, dpSize: Int
    ) {
        view.setText(fulltext, TextView.BufferType.SPANNABLE)
        val str = view.text as Spannable
        // Only the first occurrence is sized: for fulltext "Total 12" and subtext "12", i is 6 and
        // the span covers 6 to 8.
        val i = fulltext.indexOf(subtext)
        // When subtext is absent the text stays set but unstyled.
        if (i < 0 || subtext.length + i > fulltext.length) {
            return
        }
        // The true flag makes dpSize a dip value, so the size scales with screen density.
        str.setSpan(
            AbsoluteSizeSpan(dpSize, true),
            i, i + subtext.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    fun increaseTouchArea(parentView: View, view: View, byX: Int, byY: Int) {
        // Posting waits until the parent has been laid out, so getHitRect returns real bounds
        // instead of an empty rect.
        parentView.post {
            val rect = Rect()
            // The hit rect is in the coordinates of the view's parent, which is where the delegate
            // is installed.
            view.getHitRect(rect)
            rect.left -= byX
            rect.right += byX
            rect.top -= byY
            rect.bottom += byY
            val touchDelegate = TouchDelegate(rect, view)
            // A parent that is not a View gets no delegate; an existing delegate on the parent is
            // replaced.
            if (View::class.java.isInstance(view.parent)) {
                (view.parent as View).touchDelegate = touchDelegate
            }
        }
    }


    fun dpToPx(dp: Int): Int {
        // Scales by densityDpi over the 160 dpi baseline: at 480 dpi, 10 dp gives 10 × 3 = 30 px,
        // rounded to the nearest integer.
        return (dp * (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)).roundToInt()
    }

}
