/*
 * Builds a form row from a fixed layout and fills its title, icon and body from styled attributes
 * at construction. The body layout is inflated into a container and kept in itemFormBody, which
 * addView can later replace.
 */
package com.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.peldeto.mym.R
import com.peldeto.mym.view.CustomTextView

class ItemFormView(context: Context, val attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    var isMandatory: Boolean = false
        private set
    var itemFormBody: View? = null
        private set

    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_item_form_refacto, this, true)

        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.ItemFormView,
            0, 0
        ).apply {

            // Styleable indices: 4 title, 3 mandatory flag, 2 icon, 1 body layout
            getString(4)?.let {
                // The mandatory flag is read only inside the title branch, so with no title it
                // stays false. For example, a title of Name with the flag set to true shows Name*.
                isMandatory = getBoolean(3, false)
                val title = if (isMandatory) "${it}*" else it
                findViewById<CustomTextView>(R.id.form_item_title_tv).text = title
            }

            getDrawable(2)?.let {
                findViewById<ImageView>(R.id.form_item_icon_iv).setImageDrawable(it)
            }

            // A resource id of zero means no body layout was given, so nothing is inflated.
            getResourceId(1, 0).apply {
                if (this > 0) {
                    itemFormBody = LayoutInflater.from(context).inflate(this, null)
                    findViewById<FrameLayout>(R.id.form_item_container).addView(itemFormBody)
                }
            }
        }
    }

    /**
     * A positive id empties the container, then adds and returns the new body. Any other id
     * returns null and leaves the old body in place.
     */
    fun addView(@LayoutRes idLayout: Int): View? {
        if (idLayout > 0) {
            itemFormBody = LayoutInflater.from(context).inflate(idLayout, null, false)
            findViewById<FrameLayout>(R.id.form_item_container).removeAllViews()
            findViewById<FrameLayout>(R.id.form_item_container).addView(itemFormBody)
            return itemFormBody
        }
        return null
    }
}
