/*
 * Lists the user's dealer quotations and opens details for the one picked. initViews sets up the
 * RecyclerView and shows a loader, and onResume asks the view model for quotations each time the
 * screen returns. The dealerQuotationList observer installs an adapter that receives the view
 * model, so a selection flows back through quotationSelected, whose observer opens
 * DealerAppointmentDetailsActivity.
 */
package com.peldeto.mym.dealer.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.view.fragments.BaseFragment
import com.peldeto.mym.dealer.R
import com.peldeto.mym.dealer.framework.di.domainListDevisModule
import com.peldeto.mym.dealer.framework.di.vmListDevisViewModel
import com.peldeto.mym.dealer.view.activities.DealerAppointmentDetailsActivity
import com.peldeto.mym.dealer.view.adapter.ListDevisAdapter
import com.peldeto.mym.dealer.view.viewmodel.ListDevisFragmentViewModel

import org.koin.core.module.Module

class ListDevisFragment :
  BaseFragment<ListDevisFragmentViewModel>(ListDevisFragmentViewModel::class) {

  override fun getModulesList(): List<Module> {
    return listOf(
        vmListDevisViewModel, domainListDevisModule
    )
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                            savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_list_devis_refacto, container, false)
  }

  override fun initViews(view: View) {
    requireView()
        .findViewById<RecyclerView>(R.id.devis_list_rv).setHasFixedSize(true)
    requireView().findViewById<RecyclerView>(R.id.devis_list_rv).layoutManager = LinearLayoutManager(
        context
    )
    requireView().findViewById<RecyclerView>(R.id.devis_list_rv).itemAnimator = DefaultItemAnimator()
    // Nested scrolling is off so the list scrolls along with its parent.
    requireView()
        .findViewById<RecyclerView>(R.id.devis_list_rv).isNestedScrollingEnabled = false

    showLoader()
  }

  override fun initObservers() {
    baseFragmentViewModel.dealerQuotationList.observe(viewLifecycleOwner, {
      // A new adapter is created for each emitted list instead of updating the current one.
      requireView().findViewById<RecyclerView>(R.id.devis_list_rv).adapter = ListDevisAdapter(
          requireContext(), it, baseFragmentViewModel
      )
    })

    baseFragmentViewModel.quotationSelected.observe(viewLifecycleOwner, {
      // Opens details with the selected quotation's id and true.
      DealerAppointmentDetailsActivity.launchActivity(
          requireContext(), it.id, true
      )
    })
  }

  /**
   * Refetches on every resume, so the list is current after returning from the details screen.
   */
  override fun onResume() {
    super.onResume()
    baseFragmentViewModel.getUserDealerQuotations()
  }
}
