package com.peldeto.mym.navigation

/**
 * A fragment named by its fully qualified class name, so getModuleFragment can instantiate it
 * reflectively from a feature module.
 */
interface AddressableFragment {
    val className: String
}
