/*
 * Holds the chosen valet as a mutable, nullable string that callers may reassign.
 */
package com.base.domain.entities

data class OnlyYouValetSelectedData(
    var selectedValet: String?
)
