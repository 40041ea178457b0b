package com.peldeto.mym.dealer.view.fragments

/**
 * Fixed error codes; changing a value breaks comparisons against codes produced elsewhere.
 */
const val ERROR_NOT_FOUND = 150
const val ERROR_ALREADY_ADDED = 151
const val ERROR_ALREADY_REMOVED = 153
