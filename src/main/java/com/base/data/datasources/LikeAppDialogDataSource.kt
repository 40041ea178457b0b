package com.base.data.datasources

interface LikeAppDialogDataSource {
    /**
     * Version code of the installed app.
     */
    fun getAppVersionCode(): Int
}
