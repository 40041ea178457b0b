/*
 * Instantiates a module's class by name through its no-argument constructor; a missing class
 * throws instead of returning.
 */
package com.peldeto.mym.navigation

private const val PACKAGE_NAME = "com.peldeto.mym"

fun getDynamicModuleInitialization (addressableDynamicModule: AddressableDynamicModule): Any {
    return Class.forName(addressableDynamicModule.className).newInstance()
}
