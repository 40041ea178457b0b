/*
 * Two yes-or-no checks on the BTA secure code, answered synchronously.
 */
package com.base.domain.repository

interface BTACodeSecureUtilsRepository {
    fun isCodeSecureOK(): Boolean
    fun isCodeSecureNeededOrInvalid(): Boolean
}
