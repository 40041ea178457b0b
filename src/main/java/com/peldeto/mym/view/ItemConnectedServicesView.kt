/*
 * Card showing a service entry: a title, an icon with a tinted background, an optional subtitle,
 * status, price lines, a "more" text and a notification count. Both constructors run initView,
 * which inflates the layout, resolves the enabled and disabled tint colours from theme attributes
 * and styles the card. Only the attribute constructor then reads XML values. Afterwards the
 * setView overloads and the single setters update parts of the card, and setColorEnabled switches
 * the icon background between the two colours kept in the fields.
 */
package com.peldeto.mym.view

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.cardview.widget.CardView
import com.peldeto.mym.R
import com.peldeto.mym.utilities.UIUtils
import kotlinx.android.synthetic.main.view_item_connected_services.view.*

class ItemConnectedServicesView : CardView
{

    // Tint colours for the icon background, resolved once in initView from the colorServiceActive
    // and colorServiceInactive theme attributes.
    private var mColorEnabled = 0
    private var mColorDisabled = 0


    // Set in initView and read by initAttrs and initCardView, so initView must run first or the
    // lateinit access throws.
    private lateinit var mCtx: Context


    constructor(context: Context) : super(context)
    {
        initView(context)
    }


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    {
        initView(context)
        initAttrs(attrs)
    }

    private fun initAttrs(attrs: AttributeSet?)
    {
        // Reads the ItemDocumentationView styleable by index: 5 title, 0 icon, 1 more, 4 subtitle,
        // 3 price status, 2 price mentions.
        val typedArray =
                mCtx.theme.obtainStyledAttributes(attrs, R.styleable.ItemDocumentationView, 0, 0)

        try
        {

            //Title
            val title = typedArray.getString(5)
            txt_title.text = title

            //Icon
            val iconValue: Drawable? = typedArray.getDrawable(0)
            icon.setImageDrawable(iconValue)

            //More
            val moreValue = typedArray.getString(1)
            if (moreValue != null)
            {
                txt_more.text = moreValue
                txt_more.visibility = View.VISIBLE
            }
            else
            {
                txt_more.visibility = View.GONE
            }

            //Subtitle
            val subtitle = typedArray.getString(4)
            // Unlike the other optional texts, a missing subtitle has no else branch, so the
            // subtitle keeps whatever visibility the layout gives it.
            if (subtitle != null)
            {
                txt_subtitle.text = subtitle
                txt_subtitle.visibility = View.VISIBLE
            }

            //PriceStatus
            val priceStatus = typedArray.getString(3)
            if (priceStatus != null)
            {
                txt_price_status.text = priceStatus
                txt_price_status.visibility = View.VISIBLE
            }
            else
            {
                txt_price_status.visibility = View.GONE
            }

            //PriceMentions
            val priceMentions = typedArray.getString(2)
            if (priceMentions != null)
            {
                txt_price_mentions.text = priceMentions
                txt_price_mentions.visibility = View.VISIBLE
            }
            else
            {
                txt_price_mentions.visibility = View.GONE
            }

        }
        finally
        {
            //We're done with the attributes now.
            typedArray.recycle()
        }

    }

    private fun initView(context: Context)
    {
        mCtx = context
        LayoutInflater.from(context).inflate(R.layout.view_item_connected_services,
                this,
                true)

        mColorEnabled = UIUtils.getColorByAttribute(mCtx, R.attr.colorServiceActive)
        mColorDisabled = UIUtils.getColorByAttribute(mCtx, R.attr.colorServiceInactive)

        // The icon starts in the disabled colour until setView or setColorEnabled changes it.
        icon.background.setColorFilter(mColorDisabled, PorterDuff.Mode.SRC_IN)

        initCardView()
    }

    private fun initCardView()
    {
        cardElevation = mCtx.resources.getDimension(R.dimen.card_elevation)
        radius = mCtx.resources.getDimension(R.dimen.cardview_radius)
        setCardBackgroundColor(mCtx.resources.getColor(R.color.item_documentation))
        // Compat padding reserves room for the shadow inside the card's bounds.
        useCompatPadding = true
    }

    fun setView(title: String?, notifCount: Int, subtitle: String?, isColorEnabled: Boolean)
    {
        txt_title.text = title
        // The badge appears only for positive counts: 3 shows "3", while 0 or a negative count
        // hides it.
        if (notifCount > 0)
        {
            //Alert
            notificationView.text = notifCount.toString()
            notificationView.visibility = View.VISIBLE
        }
        else
        {
            //Alert
            notificationView.visibility = View.GONE
        }

        setColorEnabled(isColorEnabled)

        setSubtitle(subtitle)

    }

    fun setTitle(title: String?)
    {
        txt_title.text = title
    }

    fun setView(title: String?, idDrawable: Int)
    {
        setTitle(title)

        //Icon
        icon.setImageResource(idDrawable)
    }

    // "more" is made visible even when more is null, in which case it shows empty text.
    fun setView(title: String?, idDrawable: Int, more: String?)
    {
        setTitle(title)

        //Icon
        icon.setImageResource(idDrawable)

        //More
        txt_more.text = more
        txt_more.visibility = View.VISIBLE

    }

    // This overload, with a Boolean third argument, sets the subtitle rather than the title and
    // leaves txt_title unchanged.
    fun setView(subtitle: String?, idDrawable: Int, isColorEnabled: Boolean)
    {
        setSubtitle(subtitle)

        //Icon
        icon.setImageResource(idDrawable)

        setColorEnabled(isColorEnabled)

    }

    fun setSubtitle(subtitle: String?)
    {
        //Subtitle
        if (subtitle != null)
        {
            txt_subtitle.text = subtitle
            txt_subtitle.visibility = View.VISIBLE
        }
        else
        {
            txt_subtitle.visibility = View.GONE
        }
    }

    fun setStatus(status: String?, color: Int?)
    {

        //Status
        if (status != null)
        {
            txt_status.text = status
            txt_status.visibility = View.VISIBLE
            // The colour is applied only when both status and color are non-null, so a null color
            // keeps the label's current text colour.
            if(color != null){
                txt_status.setTextColor(color)
            }
        }
        else
        {
            txt_status.visibility = View.GONE
        }
    }

    fun setPriceStatus(priceStatus: String?)
    {
        //PriceStatus
        if (priceStatus != null)
        {
            txt_price_status.text = priceStatus
            txt_price_status.visibility = View.VISIBLE
        }
        else
        {
            txt_price_status.visibility = View.GONE
        }
    }

    fun setPriceMentions(priceMentions: String?)
    {
        //PriceMentions
        if (priceMentions != null)
        {
            txt_price_mentions.text = priceMentions
            txt_price_mentions.visibility = View.VISIBLE
        }
        else
        {
            txt_price_mentions.visibility = View.GONE
        }
    }

    // A null drawable is ignored, so the previous icon stays.
    fun setIcon(iconValue: Drawable?){
        if(iconValue != null) {
            icon.setImageDrawable(iconValue)
        }
    }

    fun setColorEnabled(isColorEnabled: Boolean)
    {
        val drawableSelected = icon.background
        // When UIUtils.isDS returns true, the background is mutated first, so the filter stays on
        // this drawable instead of the constant state it shares with other drawables loaded from
        // the same resource. Otherwise the filter is set on the background as returned.
        if(UIUtils.isDS(context)){
            drawableSelected.mutate()
        }

        if (isColorEnabled)
            drawableSelected.setColorFilter(mColorEnabled, PorterDuff.Mode.SRC_IN)
        else
            drawableSelected.setColorFilter(mColorDisabled, PorterDuff.Mode.SRC_IN)
    }

}
