/*
 * Names a dynamic-module initialization class by its fully qualified name.
 */
package com.peldeto.mym.navigation

interface AddressableDynamicModule {
    val className: String
}
