/*
 * Shows the dealer filters as switches in a dialog and hands their states back to the view model
 * on validate. initViews requests the filter list; the dealerFiltersList observer stores it and
 * adds one switch per filter, checked when the argument list contains it. Because switches are
 * added in list order, filtersList and listFilterSwitch share the same index order, which
 * validateFilters receives. Tapping the root dismisses without saving.
 */
package com.peldeto.mym.dealer.view.fragments

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.base.view.fragments.BaseDialogFragment
import com.peldeto.mym.DealerFilterParam
import com.peldeto.mym.dealer.R
import com.peldeto.mym.dealer.framework.di.domainDealerLocatorModule
import com.peldeto.mym.dealer.framework.di.vmDealerLocatorViewModel
import com.peldeto.mym.dealer.view.viewmodel.DealerLocatorFiltersViewModel
import com.peldeto.mym.view.CustomButton
import com.peldeto.mym.view.CustomSwitch
import com.peldeto.mym.view.CustomTextView

import java.util.Locale

import org.koin.core.module.Module

class DealerLocatorFiltersFragment :
  BaseDialogFragment<DealerLocatorFiltersViewModel>(DealerLocatorFiltersViewModel::class) {

  /**
   * Set by the dealerFiltersList observer; entry i corresponds to listFilterSwitch[i].
   */
  private lateinit var filtersList: List<DealerFilterParam>
  private lateinit var listFilterSwitch: MutableList<CustomSwitch>

  override fun initViews(view: View) {
    // A transparent window background, so only the layout's own content is drawn.
    dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    rootView.setOnClickListener {
      dismissAllowingStateLoss()
    }

    requireView().findViewById<CustomButton>(R.id.btn_validate).setOnClickListener {
      validate()
    }

    if (baseFragmentViewModel.isDSBrand()) {
      requireView().findViewById<CustomTextView>(R.id.txt_title).text =
          requireView().findViewById<CustomTextView>(R.id.txt_title).text.toString().uppercase(
              Locale.ROOT)
    }

    baseFragmentViewModel.getDealerFiltersList()
  }

  override fun initObservers() {
    // Each emission starts a fresh switch list and appends the new rows to itemsList.
    baseFragmentViewModel.dealerFiltersList.observe(viewLifecycleOwner, {
      filtersList = it
      listFilterSwitch = ArrayList()

      // Matching uses DealerFilterParam equality through contains, not the label.
      val selectedFilters =
          requireArguments().getParcelableArrayList<DealerFilterParam>(EXTRA_FILTERS)

      if (selectedFilters != null) {
        it.forEach { filter ->
          addItem(filter.label, selectedFilters.contains(filter))
        }
      } else {
        it.forEach { filter ->
          addItem(filter.label, false)
        }
      }
    })
  }

  private fun validate() {
    // Returns early when the filter list has not arrived, since reading uninitialized lateinit
    // properties would throw.
    if (!::filtersList.isInitialized || !::listFilterSwitch.isInitialized) return
    baseFragmentViewModel.pushClickEvent("DEALER_LOCATOR_FILTERS", "CLICK_CONFIRM",
        "FILTER_SERVICES")
    baseFragmentViewModel.validateFilters(listFilterSwitch, filtersList)
    dismissAllowingStateLoss()
  }

  private fun addItem(filterName: String, isActive: Boolean) {
    // Inflated with rootView as parent only for layout params; the row is attached to itemsList
    // below.
    val item = LayoutInflater.from(context).inflate(
        R.layout.item_dealer_locator_filter_refacto, rootView as ViewGroup, false
    ) as CustomSwitch
    item.isChecked = isActive
    item.text = filterName
    listFilterSwitch.add(item)

    val itemsList = requireView().findViewById<LinearLayout>(R.id.itemsList)

    itemsList?.addView(item)
  }

  override fun getModulesList(): List<Module> {
    return listOf(
        vmDealerLocatorViewModel, domainDealerLocatorModule
    )
  }

  companion object {
    private const val EXTRA_FILTERS = "EXTRA_FILTERS"

    fun newInstance(
        activatedFilters: List<DealerFilterParam>
    ): DealerLocatorFiltersFragment {
      val myFragment = DealerLocatorFiltersFragment()
      val args = Bundle()
      // The cast needs the caller to pass an ArrayList; any other List implementation throws
      // ClassCastException here.
      args.putParcelableArrayList(EXTRA_FILTERS, activatedFilters as ArrayList<DealerFilterParam>)
      myFragment.arguments = args
      return myFragment
    }
  }


  override fun getLayoutId(): Int = R.layout.fragment_dealer_locator_filter_refacto


  /**
   * Applied in onStart, once the dialog window exists: full width, height fitted to content.
   */
  override fun onStart() {
    super.onStart()
    dialog?.window?.setLayout(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
    )
  }
}
