/*
 * Holds one application entry as immutable values. Hub groups a list of these entries with a
 * version number.
 */
package com.peldeto.mym.utilities

data class Application(
    val id: String,
    val icon: String,
    val name: String,
    val description: String,
    val url2open: String,
    val storeId: String,
    val osName: String,
    val category: String,
    val carMaker: String,
    val mirrorLinkable: Boolean,
    val paidApp: Boolean,
    val carPlay: Boolean,
    val androidAuto: Boolean,
    val bta: Boolean,
    val carCompatibility: String
)
