/*
 * Answers code-secure checks for the currently selected car by passing the app context and that
 * car's VIN, read from DBCarDataSource on every call, to BTACodeSecureUtils.
 */
package com.base.framework.datasources.impl

import android.content.Context

import com.base.data.datasources.BTACodeSecureUtilsDataSource
import com.base.data.datasources.db.DBCarDataSource
import com.peldeto.mym.utilities.BTACodeSecureUtils

class BTACodeSecureUtilsDataSourceImpl (
        private val context: Context,
        private val dbCarDataSource: DBCarDataSource
) : BTACodeSecureUtilsDataSource {

    override fun isCodeSecureOK(): Boolean =
        BTACodeSecureUtils.isCodeSecureOK(context, dbCarDataSource.getSelectedCarVin())

    override fun isCodeSecureNeededOrInvalid(): Boolean =
        BTACodeSecureUtils.isCodeSecureNeededOrInvalid(context, dbCarDataSource.getSelectedCarVin())
}
