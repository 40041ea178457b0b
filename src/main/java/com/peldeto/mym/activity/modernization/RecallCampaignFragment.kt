/*
 * Renders a list of Campaigns passed in the fragment arguments as expandable sections, one per
 * campaign. Each section holds one block per campaign type, and each block holds one row per
 * campaign entry. The list is read lazily from the arguments on first use in onViewCreated. A
 * contact-dealer button is shown when at least one campaign is not done. It forwards clicks to the
 * listener the hosting activity sets.
 */
package com.peldeto.mym.activity.modernization

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.peldeto.bouser.mym.rest.mapping.Campaigns
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseFragment
import com.peldeto.mym.view.CustomButton
import com.peldeto.mym.view.ItemExpandableView
import com.peldeto.mym.view.ItemRecallCampaignItem
import com.peldeto.mym.view.ItemRecallCampaignType

class RecallCampaignFragment : BaseFragment() {

    interface OnRecallCampaignListener {
        fun onDisplayDealerLocator()
    }

    private var onRecallCampaignListener: OnRecallCampaignListener? = null
    /**
     * Running count of campaigns whose isDone is false, increased while the sections are built.
     */
    private var upcomingCampaigns = 0
    /**
     * Falls back to an empty list when there are no arguments or no entry under ARG_LIST. In that
     * case no sections are added and the button keeps its layout visibility.
     */
    private val listCampaigns: List<Campaigns> by lazy {
        arguments?.getParcelableArrayList<Campaigns>(ARG_LIST) ?: emptyList()
    }

    companion object {
        private const val ARG_LIST = "ARG_LIST"

        fun newInstance(list: List<Campaigns>): RecallCampaignFragment {
            val args = Bundle()
            // The cast requires the caller to pass an ArrayList; any other List implementation
            // throws ClassCastException here.
            args.putParcelableArrayList(ARG_LIST, list as ArrayList<Campaigns>)
            val fragment = RecallCampaignFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Only the contact-dealer button is handled. Without a listener set, its clicks do nothing.
     */
    private val onClickListener = View.OnClickListener {
        when (it?.id) {
            R.id.btnContactDealer -> {
                onRecallCampaignListener?.onDisplayDealerLocator()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_recall_campaign, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<CustomButton>(R.id.btnContactDealer).setOnClickListener(onClickListener)

        // Button visibility is set again after each campaign from the running count, so the last
        // pass decides it. For example, campaigns done, not done, done leave the count at 1 and
        // the button VISIBLE.
        listCampaigns.forEach { campaign ->
            val itemExpendable = ItemExpandableView(context)
            itemExpendable.setView(campaign.title, R.style.modernization_expendable_title, R.layout.item_expendable_recall_campaign)
           if (!campaign.isDone){
               upcomingCampaigns++
           }
            // campaignsType and every nested campaigns list must be non-null, or the !! operator
            // throws NullPointerException.
            campaign.campaignsType!!.forEach { campaignType ->
                val itemRecallCampaignType = ItemRecallCampaignType(requireContext())
                itemRecallCampaignType.setTitle(campaignType.title)
                campaignType.campaigns!!.forEach { itemCampaign ->
                    val itemRecallCampaignItem = ItemRecallCampaignItem(requireContext())
                    itemRecallCampaignItem.setView(itemCampaign.title, itemCampaign.description)
                    itemRecallCampaignType.addContent(itemRecallCampaignItem)
                }
                // The section is opened before each type block is added, so any campaign with at
                // least one type is shown expanded.
                itemExpendable.openView()
                (itemExpendable.getBody() as LinearLayout).addView(itemRecallCampaignType)
            }
            if (upcomingCampaigns > 0) {
                requireView().findViewById<CustomButton>(R.id.btnContactDealer).visibility = View.VISIBLE
            } else {
                requireView().findViewById<CustomButton>(R.id.btnContactDealer).visibility = View.GONE
            }
            requireView().findViewById<LinearLayout>(R.id.llBody).addView(itemExpendable)
        }
    }

    /**
     * The host calls this from onAttachFragment, before the view exists, so the listener is in
     * place before any click.
     */
    fun setOnRecallCampaignListener(onRecallCampaignListener: OnRecallCampaignListener) {
        this.onRecallCampaignListener = onRecallCampaignListener
    }
}
