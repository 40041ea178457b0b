/*
 * Builds the data for the unit settings screen and saves the choices made on it. invoke asks each
 * private list builder for an option list paired with the index of the current unit. It splits
 * those pairs into an index holder and a list holder, then adds the current units read from the
 * unit service. toFullLabel turns short distance and volume labels into the full labels the lists
 * hold, so stored units can be found in them. saveUserPrefUnit maps a position back to a unit, so
 * its positions must follow the order the list builders use.
 */
package com.base.domain.usecases

import com.base.domain.entities.UnitDefinedListData
import com.base.domain.entities.UnitListIndex
import com.base.domain.entities.UnitSettingsData
import com.base.domain.repository.ResourcesRepository
import com.base.domain.repository.UnitServiceRepository
import com.peldeto.cultureconfigurationlib.bo.Unit

class UnitSettingsUseCase(
    private val unitServiceRepository: UnitServiceRepository,
    private val resourcesRepository: ResourcesRepository
) {
    operator fun invoke(): UnitSettingsData {

        // Each builder returns a Pair whose first value is the current unit's index in the list
        // and whose second value is the list itself; indexOf gives -1 when the current unit is not
        // in the list.
        val distanceList = getDistanceList()
        val volumeList = getVolumeList()
        val averageconsumptionList = getAverageConsumptionList()
        val fuelPriceList = getFuelPriceList()
        val currencyList = getCurrencyList()

        val index = UnitListIndex(
            distanceList.first,
            volumeList.first,
            averageconsumptionList.first,
            fuelPriceList.first,
            currencyList.first,
        )
        val unitDefinedListData = UnitDefinedListData(
            distanceList.second,
            volumeList.second,
            averageconsumptionList.second,
            fuelPriceList.second,
            currencyList.second)
        val distance = unitServiceRepository.getDistanceUnit()
        val consumption = unitServiceRepository.getConsumptionUnitLabel()
        // Distance and consumption are passed both as stored and in full form; toFullLabel returns
        // an empty string for a label it does not recognize.
        return UnitSettingsData(
            distance,
            toFullLabel(distance),
            consumption,
            toFullLabel(consumption),
            unitServiceRepository.getAverageConsumptionUnit(),
            unitServiceRepository.getFuelPriceUnit(),
            unitServiceRepository.getPriceUnit(),
            unitDefinedListData,
            index
        )
    }

    private fun getDistanceList(): Pair<Int, List<String>> {
        val list = listOf(
            resourcesRepository.getCommonUnitsMetricsKm(),
            resourcesRepository.getCommonUnitsMetricsMiles()
        )
        // The list holds full labels, so the stored short distance unit is expanded before the
        // search.
        val selectedItem = toFullLabel(unitServiceRepository.getDistanceUnit())

        return Pair<Int,List<String>>(list.indexOf(selectedItem), list)
    }

    private fun getVolumeList(): Pair<Int, List<String>> {
        val list = listOf(
            resourcesRepository.getCommonUnitsVolumeLiters(),
            resourcesRepository.getCommonUnitsVolumeGallon()
        )

        // The volume choice is looked up from the consumption unit label, expanded in the same
        // way.
        val selectedItem = toFullLabel(unitServiceRepository.getConsumptionUnitLabel())
        return Pair<Int,List<String>>(list.indexOf(selectedItem), list)
    }

    private fun getAverageConsumptionList(): Pair<Int, List<String>> {
        val list = listOf(
            resourcesRepository.getCommonConsoL100(),
            resourcesRepository.getCommonConsoKmL(),
            resourcesRepository.getCommonConsoMpg()
        )
        // Compared as returned, without toFullLabel, against the three consumption labels.
        val selectedItem = unitServiceRepository.getAverageConsumptionUnit()
        return Pair<Int,List<String>>(list.indexOf(selectedItem), list)                                        //Current selected Consumption
    }

    private fun getFuelPriceList(): Pair<Int, List<String>> {
        // Options are the current currency plus a per-volume suffix, e.g. a currency "EUR" and a
        // liter label "L" give "EUR/L"; the stored fuel price unit must equal one of these strings
        // exactly to be selected.
        val priceUnit = unitServiceRepository.getPriceUnit() + "/" + resourcesRepository.getCommonVolumeL()
        val priceUnitGal = unitServiceRepository.getPriceUnit() + "/" + resourcesRepository.getCommonVolumeGal()
        val selectedItem = unitServiceRepository.getFuelPriceUnit()
        val list = listOf(priceUnit, priceUnitGal)
        return Pair<Int,List<String>>(list.indexOf(selectedItem), list)                                        //Current selected fuel price
    }

    private fun getCurrencyList(): Pair<Int, List<String>> {
        // The order comes from the service, and saveUserPrefUnit reads the same list again by
        // position.
        val list = unitServiceRepository.getAvailableCurrencies()
        val selectedItem = unitServiceRepository.getPriceUnit()
        return Pair<Int,List<String>>(list.indexOf(selectedItem), list)                                                                                        //Current selected Currency
    }

    internal fun toFullLabel(unitShort: String): String {
        // Comparisons ignore case, so a stored unit that differs from the km resource only in
        // letter case still maps to the full km label.
        return if (unitShort.equals(this.resourcesRepository.getCommonDistanceKm(), true)) {
            this.resourcesRepository.getCommonUnitsMetricsKm()
        } else if (unitShort.equals(this.resourcesRepository.getCommonDistanceMi(),true)) {
            this.resourcesRepository.getCommonUnitsMetricsMiles()
        } else if (unitShort.equals(this.resourcesRepository.getCommonVolumeGal(),true)) {
            this.resourcesRepository.getCommonUnitsVolumeGallon()
        } else if (unitShort.equals(this.resourcesRepository.getCommonVolumeL(),true)) {
            this.resourcesRepository.getCommonUnitsVolumeLiters()
        } else {
            ""
        }
    }

    fun saveUserPrefUnit(key: String, position: Int) {
        // Keys not handled here save nothing.
        when (key) {
            "PREF_UNIT_CONSUMPTION" -> {
                // Positions follow getAverageConsumptionList; any value other than 0 or 1,
                // including -1, saves MPG.
                when(position) {
                    0 -> unitServiceRepository.saveUserPrefUnit(key, Unit.L100)
                    1 -> unitServiceRepository.saveUserPrefUnit(key, Unit.KML)
                    else -> unitServiceRepository.saveUserPrefUnit(key, Unit.MPG)
                }
            }
            "PREF_UNIT_FUEL_PRICE" -> {
                // Position 0 is the per-liter entry, as in getFuelPriceList; every other position
                // saves per-gallon.
                when(position) {
                    0 -> unitServiceRepository.saveUserPrefUnit(key, Unit.CURRENCY_PER_L)
                    else -> unitServiceRepository.saveUserPrefUnit(key, Unit.CURRENCY_PER_GAL)
                }
            }
            "PREF_UNIT_VOLUME" -> {
                when(position) {
                    // Volume and distance follow the same rule: 0 is the first list entry and any
                    // other position selects the second.
                    0 -> unitServiceRepository.saveUserPrefUnit(key, Unit.L)
                    else -> unitServiceRepository.saveUserPrefUnit(key, Unit.GAL)
                }
            }
            "PREF_UNIT_DISTANCE" -> {
                when(position) {
                    0 -> unitServiceRepository.saveUserPrefUnit(key, Unit.KM)
                    else -> unitServiceRepository.saveUserPrefUnit(key, Unit.MI)
                }
            }
            "PREF_UNIT_CURRENCY" -> {
                // save currency
                val list = unitServiceRepository.getAvailableCurrencies()
                // The position must be a valid index into the freshly fetched list; an
                // out-of-range value makes the list access throw IndexOutOfBoundsException.
                unitServiceRepository.saveUserPrefCurrency(key, list[position])
            }
        }
    }
}
