/*
 * Boolean checks on the BTA secure code: OK, or needed or invalid.
 */
package com.base.data.datasources

interface BTACodeSecureUtilsDataSource {
    fun isCodeSecureOK(): Boolean
    fun isCodeSecureNeededOrInvalid(): Boolean
}
