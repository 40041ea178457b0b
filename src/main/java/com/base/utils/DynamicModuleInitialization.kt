/*
 * Contract for types that register their Koin modules when initializeKoinModules is called.
 */
package com.base.utils

interface DynamicModuleInitialization {
    fun initializeKoinModules()
}
