/*
 * Compound row that inflates view_info_user into this RelativeLayout, giving a title text, a value
 * text and an action icon. Every constructor ends in the three-argument one, which inflates the
 * layout before reading the XML attributes, because the attribute step writes into the inflated
 * children. After construction, callers fill the value, title and icon through setters and attach
 * click listeners to the value text and the icon.
 */
package com.peldeto.mym.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.peldeto.mym.R
import kotlinx.android.synthetic.main.view_info_user.view.*

class InfoUserView :  RelativeLayout
{

    constructor(context: Context) : this(context, null)


    constructor(context: Context,attrs:AttributeSet?) : this(context, attrs,0)


    constructor(context: Context,attrs:AttributeSet?,defStyleAttr:Int) : super(context, attrs,defStyleAttr){
        // attachToRoot is true, so the layout's views become children of this view and the
        // synthetic references resolve against it; this must run before initAttrs, which uses
        // them.
        LayoutInflater.from(context).inflate(R.layout.view_info_user,this,true)
        initAttrs(context,attrs)
    }

    private fun initAttrs(context: Context,attrs: AttributeSet?)
    {

        //If attrs is null, we're creating it programmatically, and thus
        //we couldn't possibly have saved attributes yet.
        if (attrs != null)
        {

            //These are the attributes we want from the layout.
            val typedArray =
                    context.theme.obtainStyledAttributes(attrs, R.styleable.InfoUserView, 0, 0)

            try
            {
                // Attributes are read by their position in R.styleable.InfoUserView, and a
                // resource id of 0 means the attribute was not given, so the title keeps the
                // drawables from the layout.
                val drawableStart = typedArray.getResourceId(0, 0)
                if(drawableStart != 0){

                    tvTitleInfoUser.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableStart,0,0,0)
                }

                val iconAction = typedArray.getResourceId(1, 0)
                if(iconAction != 0){

                    ivIconAction.setImageResource(iconAction)
                }

                // getString returns null when the attribute is absent, and setting null text
                // leaves the title empty.
                val titleInfo = typedArray.getString(2)

                tvTitleInfoUser.setText(titleInfo)


            }
            finally
            {
                //We're done with the attributes now.
                typedArray.recycle()
            }
        }
    }

    fun setListener(listener: OnClickListener)
    {
        ivIconAction.setOnClickListener(listener)
    }

    fun setView(value: String)
    {
        tvValueInfoUser.text = value
        tvValueInfoUser.visibility = View.VISIBLE
    }

    fun setView(value: String,idDrawable:Int)
    {
        tvValueInfoUser.text = value
        tvValueInfoUser.visibility = View.VISIBLE
        ivIconAction.setImageDrawable(context.getDrawable(idDrawable))
    }

    fun setTitle(value: String)
    {
        tvTitleInfoUser.text = value
        tvTitleInfoUser.visibility = View.VISIBLE
    }

    fun setIcone(idDrawable: Int)
    {
        ivIconAction.setImageDrawable(context.getDrawable(idDrawable))
    }

    fun setEnabledIcone(enabled: Boolean)
    {
        ivIconAction.isEnabled = enabled
        // A disabled icon ignores clicks and is tinted grayLabelGraph. Enabling it again removes
        // the filter entirely rather than restoring any earlier one.
        if (!enabled)
            ivIconAction.setColorFilter(ContextCompat.getColor(context,R.color.grayLabelGraph))
        else
            ivIconAction.clearColorFilter()
    }

    fun setTextColor(color: Int)
    {
        tvValueInfoUser.setTextColor(color)
    }

    fun setVisibilityIcon(visibility: Int)
    {
        ivIconAction.visibility = visibility
    }

    // The value label and the icon get separate listeners, while setListener covers only the icon.
    fun setOnclickListenerViews(labelListener : View.OnClickListener, iconListener : View.OnClickListener) {

        tvValueInfoUser?.setOnClickListener(labelListener)
        ivIconAction?.setOnClickListener(iconListener)
    }
}
