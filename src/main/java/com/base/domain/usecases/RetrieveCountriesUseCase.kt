/*
 * Supplies the list of selectable locales, sorted by a country-first display key, and exposes the
 * current and saved culture from the culture configuration repository. getLocalePosition looks up
 * the current locale in that same sorted order, so its index lines up with the list from
 * getCountriesList.
 */
package com.base.domain.usecases

import com.base.domain.repository.CultureConfigurationRepository
import java.util.Collections
import java.util.Comparator
import java.util.Locale

class RetrieveCountriesUseCase (private val cultureConfigurationRepository: CultureConfigurationRepository){

    /**
     * Sorts a copy of the repository's list and returns it; every call sorts again.
     */
    fun getCountriesList() = sortList(cultureConfigurationRepository.getCountries().toMutableList())

    fun getCurrentLocale() = cultureConfigurationRepository.getCurrentLocale()

    /**
     * Builds a freshly sorted list and scans all of it. The index of the last locale matching the
     * trimmed country and the language, ignoring case, wins, and -1 means no match.
     */
    fun getLocalePosition() : Int {
        val currentLocale = getCurrentLocale()
        var position = -1
        var i = 0

        getCountriesList().forEach{
            if(it.country.equals(currentLocale.country.trim(),true) && it.language.equals(currentLocale.language,true))
                position = i
            i++
        }

        return position
    }

    fun getSavedCulture() =  cultureConfigurationRepository.getSavedCulture()


    private fun sortList(locales: MutableList<Locale>): MutableList<Locale> {
        Collections.sort(locales, object : Comparator<Locale> {
            override fun compare(o1: Locale?, o2: Locale?): Int {

                // Display names "language (country)" are compared as "country language"
                val nameParts1 = o1?.getDisplayName(o1)?.replace("(", " ")?.replace(")", "")?.split("  ")?.toTypedArray()
                val nameParts2 = o2?.getDisplayName(o2)?.replace("(", " ")?.replace(")", "")?.split("  ")?.toTypedArray()

                var sortKey1 = ""
                var sortKey2 = ""
                // Example: "français (France)" becomes "français  France", which splits on the
                // double space into two parts and gives the key "France français". A name with no
                // country, such as "English", keeps one part and is its own key.
                if(nameParts1 != null && nameParts1.size > 1){
                    sortKey1 = nameParts1[1] + " " + nameParts1[0]
                }else if(nameParts1 != null){
                    sortKey1 = nameParts1[0]
                }

                if(nameParts2 != null && nameParts2.size > 1){
                    sortKey2 = nameParts2[1] + " " + nameParts2[0]
                }else if(nameParts2 != null){
                    sortKey2 = nameParts2[0]
                }

                // This is a case-sensitive String comparison. A null locale keeps an empty key and
                // sorts before the rest.
                return sortKey1.compareTo(sortKey2)
            }
        })
        return locales
    }

}
