/*
 * Adds the dealer feature's domain and data Koin modules to the running Koin context when this
 * dynamic module is initialized.
 */
package com.peldeto.mym.dealer.framework

import com.base.utils.DynamicModuleInitialization
import com.peldeto.mym.dealer.framework.di.dealerDataModules
import com.peldeto.mym.dealer.framework.di.dealerDomainModules
import org.koin.core.context.loadKoinModules

class DealerDynamicModuleInitialization: DynamicModuleInitialization {
    override fun initializeKoinModules() {
        loadKoinModules(listOf(dealerDomainModules, dealerDataModules))
    }
}
