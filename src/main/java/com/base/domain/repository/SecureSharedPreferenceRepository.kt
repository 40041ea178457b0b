/*
 * Adds no members to TokenStorageRepository, which SharedPreferenceRepository also extends.
 */
package com.base.domain.repository

import com.base.authentication.domain.repository.TokenStorageRepository
interface SecureSharedPreferenceRepository : TokenStorageRepository {
}
