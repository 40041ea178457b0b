/*
 * Holds the package-level empty string used as a default detail unit.
 */
package com.peldeto.bouser.mym.dao

const val EMPTY = ""
