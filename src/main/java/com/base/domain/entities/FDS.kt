package com.base.domain.entities

/**
 * Security Sheet FDS
 */
data class FDS(
    var idTitle: Int = 0,
    var idDrawable: Int = 0,
    var idDescription: Int = 0
)
