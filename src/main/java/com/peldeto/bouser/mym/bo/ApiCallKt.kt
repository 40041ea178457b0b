/*
 * Declares the package-level EMPTY constant, which Java sees on class ApiCallKt.
 */
@file:JvmName("ApiCallKt")

package com.peldeto.bouser.mym.bo

const val EMPTY: String = ""
