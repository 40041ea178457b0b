package com.base.domain.entities

/**
 * LevType.kt
 * @description: electric motorization types (BEV, PHEV)
 *
 */
enum class LevType{
    /**
     * Ordinals follow declaration order, so reordering these constants changes ordinal values.
     */
    LEV_BEV_TYPE,
    LEV_PHEV_TYPE
}
