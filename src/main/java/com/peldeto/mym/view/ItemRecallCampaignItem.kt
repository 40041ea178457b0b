/*
 * Vertical LinearLayout that inflates item_expendable_recall_campaign_item into itself and shows a
 * title and a description, both filled by setView.
 */
package com.peldeto.mym.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.peldeto.mym.R
import kotlinx.android.synthetic.main.item_expendable_recall_campaign_item.view.*

class ItemRecallCampaignItem : LinearLayout
{

    constructor(context: Context) : this(context, null)


    constructor(context: Context,attrs:AttributeSet?) : this(context, attrs,0)


    constructor(context: Context,attrs:AttributeSet?,defStyleAttr:Int) : super(context, attrs,defStyleAttr){
        LayoutInflater.from(context).inflate(R.layout.item_expendable_recall_campaign_item,this,true)
        orientation = VERTICAL
    }

    // A null title or description leaves the matching text view empty.
    fun setView(title: String?,description:String?)
    {
        tvTitle.text = title
        tvDescription.text= description
    }
}
