/*
 * Exposes the installed app's version code as an Int.
 */
package com.base.domain.repository

interface LikeAppDialogRepository {
    fun getAppVersionCode(): Int
}
