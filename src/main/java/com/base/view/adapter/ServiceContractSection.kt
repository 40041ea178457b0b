/*
 * Binds one section of a sectioned RecyclerView that lists contracts: a header whose text is the
 * string resource serviceType, and one row per entry of contractServices, where the row position
 * indexes straight into that list. The sectioned adapter library drives it through
 * getContentItemsTotal, the view holder factories and the two bind methods. Each row bind asks
 * ConnectedServicesViewModel for a status pair and a day count. It then picks the status label and
 * colour from the contract status, sets the title, subtitle and icon, and wires a click that
 * reports the contract and its day count to OnServiceSelectedListener.
 */
package com.base.view.adapter

import android.content.Context
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.base.domain.entities.OnServiceSelectedListener
import com.base.domain.entities.UserContractBOMyM
import com.base.view.viewmodel.ConnectedServicesViewModel
import com.peldeto.mym.R
import com.peldeto.mym.view.ItemConnectedServicesView

import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters

import java.util.ArrayList

class ServiceContractSection(
    private val context: Context,
    private val connectedServicesViewModel: ConnectedServicesViewModel,
    private val sectionParameters: SectionParameters,
    private val serviceType: Int,
    private val contractServices: ArrayList<UserContractBOMyM?>,
    private val onServiceSelectedListener: OnServiceSelectedListener
) : Section(sectionParameters) {

    /**
     * Row count follows the list size, so null entries still get a row, and the binder handles
     * them with safe calls.
     */
    override fun getContentItemsTotal(): Int {
        return contractServices.size
    }

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder {
        return ServiceItemViewHolder(view)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as ServiceItemViewHolder
        val contractService = contractServices[position]
        // statusRes carries an optional string resource id in first and a colour in second;
        // statusContract stays null when first is null and is used only by the fallback branch
        // below.
        val statusRes = connectedServicesViewModel.getContractStatus(contractService)
        val statusContract = if (statusRes?.first != null) context.getString(statusRes.first!!) else null
        val daysToExpire = connectedServicesViewModel.checkIfContractActiveORExpireIn(contractService)
        when {
            // Status 2 shows either the expiring label in the cancelled colour or the activated
            // label in the activated colour, depending on daysToExpire.
            contractService?.status != null && contractService.status == 2 -> {
                if (daysToExpire ?: 0 <= 60){
                    // The day count is shown plus one, so a value of 5 formats as 6, and a null
                    // count stays null in the format arguments.
                    itemHolder.itemConnectedServicesView?.setStatus(context.getString(R.string.ConnectedServices_Contract_ExpiredIn_Status_107, daysToExpire?.plus(1)),
                        ContextCompat.getColor(context,R.color.ConnectedServicesContractCancelled))

                } else {
                    itemHolder.itemConnectedServicesView?.setStatus(context.getString(R.string.ConnectedServices_Contract_Status_Activate),
                        ContextCompat.getColor(context,R.color.ConnectedServicesContractActivated))
                }
            }
            // Status 107 always gets the expiring label and the cancelled colour, with the same
            // plus-one count.
            contractService?.status != null && contractService.status == 107 -> {
                itemHolder.itemConnectedServicesView?.setStatus(context.getString(R.string.ConnectedServices_Contract_ExpiredIn_Status_107, daysToExpire?.plus(1)),
                    ContextCompat.getColor(context,R.color.ConnectedServicesContractCancelled))
            }
            else -> {
                // Null contracts, null statuses and any other status use the view model's text and
                // colour as returned.
                itemHolder.itemConnectedServicesView?.setStatus(statusContract, statusRes?.second)
            }
        }
        // The title is set before setIcon because setIcon replaces it with a generic title when
        // the type is not recognised.
        itemHolder.itemConnectedServicesView?.setTitle(contractService?.title)
        // Lower-casing makes the type match case-insensitive, so "NAVCO" selects the navco branch.
        setIcon(contractService?.type?.toLowerCase(), itemHolder.itemConnectedServicesView)
        // The listener captures the contract and the day count computed in this bind, so a
        // recycled row reports whatever it was last bound to.
        itemHolder.itemConnectedServicesView?.setOnClickListener {
            onServiceSelectedListener.onContractSelected(contractService, daysToExpire)
        }
    }

    override fun getHeaderViewHolder(view: View): RecyclerView.ViewHolder {
        return ServiceHeaderViewHolder(view)
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {
        val headerHolder = holder as ServiceHeaderViewHolder
        // serviceType is a string resource id, not a label.
        headerHolder.headerTextView?.text = context.getString(serviceType)
    }

    /**
     * Sets the subtitle and icon for a known contract type and returns early; null or unknown
     * types fall through to the generic connections title, subtitle and icon.
     */
    private fun setIcon(serviceID: String?, ivConnectedServices: ItemConnectedServicesView?) {
        when (serviceID) {
            "raccess" -> {
                ivConnectedServices?.setSubtitle(context.getString(R.string.ConnectedServices_RemoteAccess_Contract_Intro))
                ivConnectedServices?.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_remote))
                return
            }
            "remotelev_phev", "remotelev_bev", "remotelev_", "remotelev" -> {
                ivConnectedServices?.setSubtitle(context.getString(R.string.ConnectedServices_RemoteLev_Contract_Intro))
                ivConnectedServices?.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_remotelev))
                return
            }
            "zar" -> {
                ivConnectedServices?.setSubtitle(context.getString(R.string.ConnectedServices_Zar_Contract_Intro))
                ivConnectedServices?.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_carto_zar))
                return
            }
            "dscp" -> {
                ivConnectedServices?.setSubtitle(context.getString(R.string.Aftersales_Services_Privilege_Contract_Intro))
                ivConnectedServices?.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_privilege_dscp))
                return
            }
            "navco" -> {
                ivConnectedServices?.setSubtitle(context.getString(R.string.ConnectedServices_Navigation_Contract_Intro))
                ivConnectedServices?.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_carto_connectnav))
                return
            }
            "navcozar" -> {
                // navcozar reuses the navco icon but has its own subtitle.
                ivConnectedServices?.setSubtitle(context.getString(R.string.ConnectedServices_NavcoZar_Contract_Intro))
                ivConnectedServices?.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_carto_connectnav))
                return
            }
            "dimbo" -> {
                ivConnectedServices?.setSubtitle(context.getString(R.string.Aftersales_Services_Dimbo_Contract_Intro))
                ivConnectedServices?.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_dimbo))
                return
            }
            "tmts" -> {
                ivConnectedServices?.setSubtitle(context.getString(R.string.ConnectedServices_Tmts_Contract_Intro, context.getString(R.string.current_car_brand_prefix)))
                ivConnectedServices?.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_tmts))
                return
            }
        }
        ivConnectedServices?.setTitle(context.getString(R.string.ConnectedServices_Connections_Title))
        ivConnectedServices?.setSubtitle(context.getString(R.string.ConnectedServices_Connections_Text))
        ivConnectedServices?.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_moyens_connect))
    }
}
