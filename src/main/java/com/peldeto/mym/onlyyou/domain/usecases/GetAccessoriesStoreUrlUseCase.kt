/*
 * Returns the accessories store URL from shared preferences unchanged and possibly null, with no
 * default or validation.
 */
package com.peldeto.mym.onlyyou.domain.usecases

import com.base.domain.repository.SharedPreferenceRepository

class GetAccessoriesStoreUrlUseCase(var sharedPreferenceRepository: SharedPreferenceRepository) {
    operator fun invoke(): String?{
        return sharedPreferenceRepository.getAccessoriesStoreUrl()
    }
}
