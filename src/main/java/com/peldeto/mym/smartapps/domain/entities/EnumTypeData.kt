/*
 * Converts between this enum and the stats library's enum of the same name, matching values by
 * name in both directions.
 */
package com.peldeto.mym.smartapps.domain.entities

/**
 * Mirrors com.peldeto.mym.stats.EnumTypeData one to one. A new value needs a branch in both
 * converters.
 */
enum class EnumTypeData {
    DISTANCE, DURATION, FUEL_COST, AVERAGE_CONSUMPTION;
    companion object{
        fun getLegacyEnum(item : EnumTypeData?): com.peldeto.mym.stats.EnumTypeData {
            // The when is exhaustive, and also is inline, so each branch returns from the function
            // itself. The final return is reached only when item is null.
            item?.also {
                when(it){
                    DISTANCE -> return com.peldeto.mym.stats.EnumTypeData.DISTANCE
                    DURATION -> return com.peldeto.mym.stats.EnumTypeData.DURATION
                    FUEL_COST -> return com.peldeto.mym.stats.EnumTypeData.FUEL_COST
                    AVERAGE_CONSUMPTION -> return com.peldeto.mym.stats.EnumTypeData.AVERAGE_CONSUMPTION
                }
            }
            // A null item maps to DISTANCE, so null and DISTANCE give the same legacy value.
            return com.peldeto.mym.stats.EnumTypeData.DISTANCE
        }
        fun getRefactoEnum(item : com.peldeto.mym.stats.EnumTypeData?): EnumTypeData {
            item?.also {
                when(it){
                    com.peldeto.mym.stats.EnumTypeData.DISTANCE -> return EnumTypeData.DISTANCE
                    com.peldeto.mym.stats.EnumTypeData.DURATION ->  return EnumTypeData.DURATION
                    com.peldeto.mym.stats.EnumTypeData.FUEL_COST -> return EnumTypeData.FUEL_COST
                    com.peldeto.mym.stats.EnumTypeData.AVERAGE_CONSUMPTION ->   return EnumTypeData.AVERAGE_CONSUMPTION
                }
            }
            // As in getLegacyEnum, null comes back as DISTANCE, so a round trip keeps every
            // non-null value but turns null into DISTANCE.
            return EnumTypeData.DISTANCE
        }
    }
}
