package com.base.framework.datasources.impl

import com.base.data.datasources.MMXCarHelperDataSource
import com.peldeto.mym.utilities.MMXCarHelper

/**
 * Asks the app's car helper about the car selected at call time.
 */
class MMXCarHelperDataSourceImpl : MMXCarHelperDataSource {

    override fun isCarUsingBTA(): Boolean = MMXCarHelper.isCarUsingBTA()
}
