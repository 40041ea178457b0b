/*
 * Lists charging tips for one car type in a RecyclerView, showing a loader while they load and an
 * empty-state text when none come back. onCreateView reads the car type from the arguments,
 * initViews sets up the list and asks the view model for tips, and initObservers handles each list
 * the view model emits. Both later steps call requireView, so they depend on onCreateView having
 * already returned the root.
 */
package com.peldeto.mym.remote.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.view.fragments.BaseFragment
import com.peldeto.mym.remote.R
import com.peldeto.mym.remote.view.adapter.ChargingTipAdapter
import com.peldeto.mym.remote.view.viewmodel.ChargingTipsFragmentViewModel

class ChargingTipsFragment :
    BaseFragment<ChargingTipsFragmentViewModel>(
        ChargingTipsFragmentViewModel::class
    ) {

    private lateinit var adapter: ChargingTipAdapter
    private var carType: String? = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_charging_tips, container, false)
        // If there are no arguments or no such key, carType becomes null, and initViews then
        // neither shows the loader nor requests tips.
        carType = arguments?.getString("carType")
        return rootView
    }

    override fun initViews(view: View) {
        adapter = ChargingTipAdapter(ArrayList())
        // Every item tap sends the same fixed click event; the tapped item itself is not used.
        adapter.setItemOnClickListener {
            baseFragmentViewModel.pushClickEvent(
                "CATEGORY_LEV",
                "CLICK_TIPS_DOWN",
                "OPEN_TIPS",
                ""
            )
        }
        requireView().findViewById<RecyclerView>(R.RemoteIds.list_faq_charging_tips)
            .layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        requireView().findViewById<RecyclerView>(R.RemoteIds.list_faq_charging_tips)
            .adapter = adapter

        carType?.let {
            showLoader()
            baseFragmentViewModel.getChargingTips(it)
        }
    }

    override fun initObservers() {
        baseFragmentViewModel.chargingTips.observe(
            viewLifecycleOwner
        ) {
            // The loader is hidden on every emission, empty or not; an empty list shows the empty
            // text and leaves the adapter unchanged.
            hideLoader()
            if (it.isNotEmpty()) {
                adapter.notifyDataChanges(
                    it
                )
            } else {
                requireView().findViewById<TextView>(
                    R.RemoteIds.empty_charging_tips
                ).visibility = View.VISIBLE
            }
        }
    }

    override fun hideLoader() {
        handleLoader(false)
    }

    override fun showLoader() {
        handleLoader(true)
    }

    /**
     * GONE, unlike INVISIBLE, takes the loader out of the layout entirely while it is hidden.
     */
    private fun handleLoader(show: Boolean) {
        requireView().findViewById<ConstraintLayout>(
            R.RemoteIds.loader_container
        ).visibility = if (show) View.VISIBLE else View.GONE
    }
}
