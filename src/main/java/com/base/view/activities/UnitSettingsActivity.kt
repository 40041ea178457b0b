/*
 * Shows the user's units for distance, volume, average consumption and fuel price, plus currency
 * when more than one is available, and lets each be changed from a list dialog. initViews loads
 * the settings through the view model, and each value of unitSettingData goes to setView, which
 * fills the rows and sets their click listeners. Picking an entry sends an analytics click event
 * for that unit, stores the chosen position under a preference key and dismisses the dialog. The
 * rows show new values only when unitSettingData emits again.
 */
package com.base.view.activities

import android.content.DialogInterface
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.base.domain.entities.UnitSettingsData
import com.base.framework.di.domainUnitSettingsModules
import com.base.framework.di.vmUnitSettingsModules
import com.base.view.adapter.ArrayAdapterWithIcon
import com.base.view.viewmodel.UnitSettingsViewModel
import com.peldeto.mym.R

import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.module.Module

class UnitSettingsActivity : BaseActivity<UnitSettingsViewModel>(UnitSettingsViewModel::class) {

    /**
     * Gives the base class the view-model and domain modules that this screen needs.
     */
    override fun getModulesList(): List<Module> {
        return listOf(vmUnitSettingsModules, domainUnitSettingsModules)
    }

    override fun onStart() {
        super.onStart()
        // Sent on every onStart, so coming back to this screen from the background counts as
        // another open.
        baseViewModel.pushOpenScreenEvent(
            "SETTINGS_UNITS",
            "USER_PROFILE"
        )
    }

    override fun initViews() {
        initToolbar(R.string.Common_Units)
        // Takes the view model from getViewModel before fetching, so fetchUnitSettings runs on
        // that instance.
        baseViewModel = getViewModel<UnitSettingsViewModel>()
        baseViewModel.fetchUnitSettings()
    }

    override fun initObservers() {
        // Each value rebuilds every row and replaces its click listener, so a fresh value after a
        // save refreshes the labels and the checked entries.
        baseViewModel.unitSettingData.observe(this) {
            setView(it)
        }
    }

    private fun setView(data: UnitSettingsData) {

        // Each listener keeps the data from this value, so the dialog lists and current indexes
        // come from the last value set, not from a later fetch.
        initLine(findViewById(R.id.group_distance), getString(R.string.Common_Units_Metrics), data.distanceUnitLabel,
            View.OnClickListener {
                openAlertDialogList(
                    data.unitDefinedListData.distanceList,
                    data.unitListIndex.distanceIndex,
                    { dialogInterface, index ->
                        if (index == 0) {
                            // Position 0 is logged as kilometres and any other position as miles,
                            // so a third option would also log as miles.
                            baseViewModel.pushClickEvent(
                                "USER_PROFILE",
                                "SELECT_DISTANCE",
                                "CLICK_UNITY_DISTANCE_KM",
                                "SETTINGS_UNITS"
                            )
                        } else {
                            baseViewModel.pushClickEvent(
                                "USER_PROFILE",
                                "SELECT_DISTANCE",
                                "CLICK_UNITY_DISTANCE_MILES",
                                "SETTINGS_UNITS"
                            )
                        }

                        // The position in distanceList is stored, not its label, so reordering
                        // that list changes what a stored value means.
                        baseViewModel.saveUserPrefUnit("PREF_UNIT_DISTANCE", index)
                        dialogInterface.dismiss()
                    })
            })
        initLine(findViewById(R.id.group_volume), getString(R.string.Common_Units_Volume), data.consumptionUnitLabel,
            View.OnClickListener {
                openAlertDialogList(
                    data.unitDefinedListData.volumeList,
                    data.unitListIndex.volumeIndex,
                    { dialogInterface, index ->
                        if (index == 0) {
                            // The same split as distance: 0 logs litres, and any other position
                            // logs gallons.
                            baseViewModel.pushClickEvent(
                                "USER_PROFILE",
                                "CLICK_UNIT_VOLUME",
                                "CLICK_UNITY_VOLUME_LITRE",
                                "SETTINGS_UNITS"
                            )
                        } else {
                            baseViewModel.pushClickEvent(
                                "USER_PROFILE",
                                "CLICK_UNIT_VOLUME",
                                "CLICK_UNITY_VOLUME_GALLON",
                                "SETTINGS_UNITS"
                            )
                        }
                        // Stores the position in volumeList under its own key, apart from
                        // distance.
                        baseViewModel.saveUserPrefUnit("PREF_UNIT_VOLUME", index)
                        dialogInterface.dismiss()
                    })
            })
        initLine(
            findViewById(R.id.group_avg_consumption), getString(R.string.Common_Units_Consumption),
            data.averageConsumptionUnit, View.OnClickListener {
                openAlertDialogList(
                    data.unitDefinedListData.averageConsumptionList,
                    data.unitListIndex.averageConsumptionIndex,
                    { dialogInterface, index ->
                        when (index) {
                            // Three cases: 0 logs litres per km, 1 logs km per litre, and 2 or
                            // higher logs MPG.
                            0 -> {
                                baseViewModel.pushClickEvent(
                                    "USER_PROFILE",
                                    "SELECT_CONSOMPTION",
                                    "CLICK_CONSOMPTION_LITER_KM",
                                    "SETTINGS_UNITS"
                                )
                            }
                            1 -> {
                                baseViewModel.pushClickEvent(
                                    "USER_PROFILE",
                                    "SELECT_CONSOMPTION",
                                    "CLICK_CONSOMPTION_KM_PER_LITER",
                                    "SETTINGS_UNITS"
                                )
                            }
                            else -> {
                                baseViewModel.pushClickEvent(
                                    "USER_PROFILE",
                                    "SELECT_CONSOMPTION",
                                    "CLICK_CONSOMPTION_MPG",
                                    "SETTINGS_UNITS"
                                )
                            }
                        }
                        // The stored value is the raw position, for example 2 for the third
                        // consumption entry.
                        baseViewModel.saveUserPrefUnit("PREF_UNIT_CONSUMPTION", index)
                        dialogInterface.dismiss()
                    })
            })
        initLine(
            findViewById(R.id.group_fuel_price), getString(R.string.Trips_FuelPrice),
            data.fuelPriceUnit, View.OnClickListener {
                openAlertDialogList(
                    data.unitDefinedListData.fuelPriceList,
                    data.unitListIndex.fuelPriceIndex,
                    { dialogInterface, index ->
                        if (index == 0) {
                            // Position 0 logs price per litre, and any other position logs price
                            // per gallon.
                            baseViewModel.pushClickEvent(
                                "USER_PROFILE",
                                "SELECT_COST",
                                "click-[EUR_per_l]",
                                "SETTINGS_UNITS"
                            )
                        } else {
                            baseViewModel.pushClickEvent(
                                "USER_PROFILE",
                                "SELECT_COST",
                                "click-[EUR_per_gal]",
                                "SETTINGS_UNITS"
                            )
                        }

                        // Like the other rows, this saves the index only; the label changes when
                        // new data arrives.
                        baseViewModel.saveUserPrefUnit("PREF_UNIT_FUEL_PRICE", index)
                        dialogInterface.dismiss()
                    })
            })
        // With zero or one currency there is nothing to choose, so the row and its divider are
        // hidden; for example, a size of 1 hides both and a size of 2 shows the row.
        if (data.unitDefinedListData.availableCurrencies.size < 2) {
            findViewById<View>(R.id.group_currency).visibility = View.GONE
            findViewById<View>(R.id.group_currency_divider).visibility = View.GONE
        } else {
            initLine(findViewById(R.id.group_currency), getString(R.string.Common_Units_Currency), data.priceUnit, View.OnClickListener {
                // Choosing a currency sends no click event, and only saves the index.
                openAlertDialogList(
                    data.unitDefinedListData.availableCurrencies,
                    data.unitListIndex.currencyIndex,
                    { dialogInterface, index ->
                        baseViewModel.saveUserPrefUnit("PREF_UNIT_CURRENCY", index)
                        dialogInterface.dismiss()
                    })
            })
        }
    }

    /**
     * The group must contain TextViews with the ids txt_unit_label and txt_unit_volume; the second
     * holds the value for every unit, not just volume.
     */
    private fun initLine(group: View, label: String, value: String, onClickListener: View.OnClickListener) {
        (group.findViewById<View>(R.id.txt_unit_label) as TextView).text = label
        (group.findViewById<View>(R.id.txt_unit_volume) as TextView).text = value
        group.setOnClickListener(onClickListener)
    }

    /**
     * Gives the adapter the options, currentIndex and the two check icons; AlertDialog passes the
     * tapped position to the listener as its index.
     */
    private fun openAlertDialogList(list: List<String>, currentIndex: Int, dialogClickListener: DialogInterface.OnClickListener) {
        val adapter = ArrayAdapterWithIcon(
            this,
            list,
            currentIndex,
            R.drawable.icon_check,
            R.drawable.icon_check_empty
        )
        AlertDialog.Builder(this).setAdapter(adapter, dialogClickListener).show()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_settings_units_refacto
    }
}
