/*
 * Flips the map fragment's O2X tab flag in its view model and then redraws with refreshViewO2X. A
 * null or empty filteredResults leaves both the flag and the view unchanged.
 */
package com.peldeto.mym.dealer.view.fragments

/** Switches the O2X tab selection when there are filtered results to show. */
internal class ToggleO2XTabAction(private val fragment: DealerLocatorMapFragment) : () -> Unit {
  override fun invoke() {
    toggleIfResults()
  }

  private fun toggleIfResults() {
    if (fragment.baseFragmentViewModel.filteredResults != null) {
      val filterExpertsResults =
          fragment.baseFragmentViewModel.filteredResults
      if (!filterExpertsResults.isNullOrEmpty()) {
        fragment.baseFragmentViewModel.isTabO2XSelected(!fragment.baseFragmentViewModel.isTabO2XSelected)
        fragment.refreshViewO2X()
      }
    }
  }
}
