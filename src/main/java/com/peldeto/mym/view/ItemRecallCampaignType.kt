/*
 * Vertical LinearLayout holding a title and a body container, llBody, to which callers append
 * content views one at a time through addContent.
 */
package com.peldeto.mym.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.peldeto.mym.R
import kotlinx.android.synthetic.main.item_expendable_recall_campaign_type.view.*

class ItemRecallCampaignType : LinearLayout
{

    constructor(context: Context) : this(context, null)


    constructor(context: Context,attrs:AttributeSet?) : this(context, attrs,0)


    constructor(context: Context,attrs:AttributeSet?,defStyleAttr:Int) : super(context, attrs,defStyleAttr){
        LayoutInflater.from(context).inflate(R.layout.item_expendable_recall_campaign_type,this,true)
        orientation = VERTICAL
    }

    fun setTitle(title: String?)
    {
        tvTitle.text = title
    }

    // A divider is added only when llBody already has children, so three calls on an empty body
    // give view, divider, view, divider, view.
    fun addContent(view: View) {

        // Separate consecutive entries with a divider
        if( llBody.childCount != 0) {

            llBody.addView(DividerView(context))
        }

        llBody.addView(view)
    }

}
