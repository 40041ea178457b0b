/*
 * A banner view that inflates its layout into itself, then reads icon, icon tint, text, close icon
 * and divider from CustomBannerView styled attributes. Taps on the close icon go to a listener set
 * with setListener. The init order matters: the layout must be inflated before the attribute and
 * click setup look up child views by id.
 */
package com.peldeto.mym.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.peldeto.mym.R

class CustomBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var mListener: CustomBannerViewListener? = null

    init {
        init(context)
        initAttribute(context, attrs)
        initEvent()
    }

    private fun init(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.view_custom_banner, this, true)
    }

    private fun initAttribute(context: Context, attrs: AttributeSet?) {
        // The TypedArray obtained here must be released by the recycle call at the end of this
        // method.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomBannerView)
        // Attributes are read by raw index into the styleable array, and 0 means absent for each,
        // so a missing one leaves the layout's default.
        val logo = typedArray.getResourceId(3, 0)
        val logoColor = typedArray.getColor(4, 0)
        val text = typedArray.getResourceId(5, 0)
        val close = typedArray.getResourceId(0, 0)
        val divide = typedArray.getResourceId(2, 0)

        if (logo != 0) {
            findViewById<ImageView>(R.id.banner_icon).setImageResource(logo)
        }

        if (logoColor != 0) {
            findViewById<ImageView>(R.id.banner_icon).setColorFilter(logoColor)
        }

        // Unlike the others, the text attribute has no zero check, so every banner declared in XML
        // must supply a string resource for it.
        findViewById<TextView>(R.id.banner_text).text = resources.getString(text)

        if (close != 0) {
            findViewById<ImageView>(R.id.banner_close).setImageResource(close)
        }

        if (divide != 0) {
            findViewById<View>(R.id.banner_divide).setBackgroundResource(divide)
        } else {
            // Without a divider attribute the divider is hidden instead of keeping the layout's
            // default look.
            findViewById<View>(R.id.banner_divide).visibility = View.GONE
        }

        typedArray.recycle()
    }

    private fun initEvent() {
        findViewById<ImageView>(R.id.banner_close).setOnClickListener {
            // Taps before setListener is called do nothing.
            mListener?.onClose()
        }
    }

    /**
     * Expects a string resource id, not literal text.
     */
    fun setText(text: Int) {
        findViewById<TextView>(R.id.banner_text).text = resources.getString(text)
    }

    fun setListener(listener: CustomBannerViewListener) {
        mListener = listener
    }

    interface CustomBannerViewListener {
        fun onClose()
    }

}
