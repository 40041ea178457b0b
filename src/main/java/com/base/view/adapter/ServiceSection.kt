/*
 * Binds one section of a sectioned RecyclerView that lists offered services: a header from the
 * string resource serviceType and one row per ServicesConnectedBO, indexed by position. Each row
 * bind fills the title, the trimmed description and the icon. It then asks
 * ConnectedServicesViewModel for a formatted price, applies the view model's enabled flag to the
 * card, and wires a click that hands the service to OnServiceSelectedListener. Unlike the contract
 * section, these rows show a price and never derive a status.
 */
package com.base.view.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.base.domain.entities.OnServiceSelectedListener
import com.base.view.viewmodel.ConnectedServicesViewModel
import com.peldeto.bouser.mym.bo.connectedService.ServicesConnectedBO
import com.peldeto.mym.R
import com.peldeto.mym.view.CustomTextView
import com.peldeto.mym.view.ItemConnectedServicesView

import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters

import java.util.ArrayList

class ServiceSection (
    private val context: Context,
    private val connectedServicesViewModel: ConnectedServicesViewModel,
    private val sectionParameters: SectionParameters,
    private val serviceType: Int,
    private val connectedServices: ArrayList<ServicesConnectedBO>,
    private val onServiceSelectedListener: OnServiceSelectedListener
) : Section(sectionParameters) {

    override fun getContentItemsTotal(): Int {
        return connectedServices.size
    }

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder {
        return ServiceItemViewHolder(view)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as ServiceItemViewHolder
        val service = connectedServices[position]
        itemHolder.itemConnectedServicesView?.setTitle(service.title)
        // Trimming removes leading and trailing whitespace from the description, and a null
        // description stays null.
        itemHolder.itemConnectedServicesView?.setSubtitle(service.description?.trim())
        setIcon(service.serviceID?.toLowerCase(), itemHolder.itemConnectedServicesView)
        // The free-price text is handed to the view model together with the service to build the
        // price label.
        val descriptionCta = context.getString(R.string.Common_Price_Free)
        val formattedOfferPrice = connectedServicesViewModel.getFormattedOfferPrice(descriptionCta, service)
        // An empty formatted price falls back to the free label, and any other result is shown as
        // returned.
        if (formattedOfferPrice != ""){
            itemHolder.itemConnectedServicesView?.setPriceStatus(formattedOfferPrice)
        } else {
            itemHolder.itemConnectedServicesView?.setPriceStatus(context.getString(R.string.ConnectedServices_Price_Free_Label))
        }
        // This runs on every bind and both branches set both properties, so a recycled card never
        // keeps the enabled state of its previous row.
        setCardDisable(itemHolder.itemConnectedServicesView)
        itemHolder.itemConnectedServicesView?.setOnClickListener {
            // The click reports the service bound here, captured when the row is bound.
            onServiceSelectedListener.onServiceSelected(service)
        }
    }

    override fun getHeaderViewHolder(view: View): RecyclerView.ViewHolder {
        return ServiceHeaderViewHolder(view)
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {
        val headerHolder = holder as ServiceHeaderViewHolder
        headerHolder.headerTextView?.text = context.getString(serviceType)
    }

    /**
     * The view model's flag controls both the visibility of the more text inside the card and
     * whether the card view is enabled.
     */
    private fun setCardDisable(ivConnectedServices: ItemConnectedServicesView?){
        if (connectedServicesViewModel.isSamsEnabled()) {
            ivConnectedServices?.findViewById<CustomTextView>(R.id.txt_more)?.visibility = View.VISIBLE
            ivConnectedServices?.isEnabled = true
        } else {
            ivConnectedServices?.findViewById<CustomTextView>(R.id.txt_more)?.visibility = View.GONE
            ivConnectedServices?.isEnabled = false
        }
    }

    /**
     * Sets only the icon, because the subtitle comes from the service description. Unmatched or
     * null IDs clear the icon. Here dscp uses ic_dscp rather than the contract section's
     * ic_privilege_dscp.
     */
    private fun setIcon(serviceID: String?, ivConnectedServices: ItemConnectedServicesView?) {
        // The caller lower-cases the ID, so matching is case-insensitive.
        when (serviceID) {
            "raccess" -> {
                ivConnectedServices?.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_remote))
                return
            }
            "remotelev_phev", "remotelev_bev", "remotelev_", "remotelev" -> {
                ivConnectedServices?.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_remotelev))
                return
            }
            "zar" -> {
                ivConnectedServices?.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_carto_zar))
                return
            }
            "dscp" -> {
                ivConnectedServices?.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_dscp))
                return
            }
            "navcozar" ,"navco" -> {
                ivConnectedServices?.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_carto_connectnav))
                return
            }
            "dimbo" -> {
                ivConnectedServices?.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_dimbo))
                return
            }
            "tmts" -> {
                ivConnectedServices?.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_tmts))
                return
            }
            else -> ivConnectedServices?.findViewById<ImageView>(R.id.icon)?.setImageDrawable(null)
        }
    }
}
