/*
 * Groups one shared string constant, EMPTY, under a single object.
 */
package com.peldeto.bouser.mym

object BOConstants {
    const val EMPTY = ""
}
