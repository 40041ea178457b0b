/*
 * Maps each Environment to the BDEnvironment of the same name; with no else branch, any new
 * Environment value must be added here before the code compiles.
 */
package com.obreno.mmx.longrangeremote.util

import com.obreno.mmx.bigdataconnector.enums.BDEnvironment
import com.obreno.mmx.longrangeremote.enums.Environment

fun Environment.toBDEnvironment() = when (this) {
    Environment.DEV -> BDEnvironment.DEV
    Environment.PREPROD -> BDEnvironment.PREPROD
    Environment.PROD -> BDEnvironment.PROD
}
