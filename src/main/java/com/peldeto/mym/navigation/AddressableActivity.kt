package com.peldeto.mym.navigation

/**
 * An activity named by its fully qualified class name, so it can be started with intentTo even
 * when it lives in a feature module the base does not compile against.
 */
interface AddressableActivity {
    val className: String
}
