/*
 * Adapts a string callback by forwarding each input to TripsDetailsFragment.onValidate.
 */
package com.peldeto.mym.smartapps.view.fragments

internal class FuelPriceInputValidator(private val fragment: TripsDetailsFragment) : (String) -> Unit {
    override fun invoke(inputValue: String) {
        fragment.onValidate(inputValue)
    }

}
