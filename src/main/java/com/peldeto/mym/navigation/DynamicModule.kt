/*
 * Lists dynamic modules by the class name that reflective loading instantiates.
 */
package com.peldeto.mym.navigation

object DynamicModule {
    object DealerDynamicModuleInitialization :
        AddressableDynamicModule {
        override val className = "com.peldeto.mym.dealer.framework.DealerDynamicModuleInitialization"
    }
}
