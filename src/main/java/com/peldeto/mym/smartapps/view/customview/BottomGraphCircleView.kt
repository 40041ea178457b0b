/*
 * Inflates a layout with a value label over a background image and keeps its root, so callers can
 * place it, recolour it and toggle its visibility. Only the Context constructor sets the views, so
 * an instance built with the no-argument constructor has every lateinit field unset, and any
 * method call on it throws.
 */
package com.peldeto.mym.smartapps.view.customview

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.peldeto.mym.smartapps.R

class BottomGraphCircleView() {

    private lateinit var mainView: View

    private lateinit var valueTextView: TextView

    private lateinit var valueBackgroundImageView: ImageView

    /**
     * Inflating with a null parent drops the root's XML layout params until getView() is added to
     * a parent.
     */
    constructor(context: Context, value: String) : this() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        mainView  =  inflater.inflate( R.layout.graph_bottom_circle_refacto,null)

        valueTextView = mainView.findViewById(R.id.graph_button_value_tv)
        valueBackgroundImageView = mainView.findViewById(R.id.graph_button_background_image)

        valueTextView.text = value
    }

    fun setTextColor(color: Int) {
        valueTextView.setTextColor(color)
    }

    fun setBackgroundImage(drawable: Drawable) {
        valueBackgroundImageView.background = drawable
    }

    fun getView() : View {
        return mainView
    }

    fun hide() {
        mainView.visibility = View.INVISIBLE
    }

    fun show() {
        mainView.visibility = View.VISIBLE
    }

}
