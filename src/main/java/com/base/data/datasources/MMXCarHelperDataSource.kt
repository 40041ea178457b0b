package com.base.data.datasources

interface MMXCarHelperDataSource {
    /**
     * Whether the selected car sends its trips through BTA.
     */
    fun isCarUsingBTA(): Boolean
}
