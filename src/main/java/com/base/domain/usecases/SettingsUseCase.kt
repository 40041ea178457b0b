/*
 * Fetches settings from the back office through a callback and stores them in shared preferences.
 * setSettings returns at once, and the result arrives later in invoke. There, a success with a
 * non-null value is saved, a success with null is ignored, and a failure is only logged. onError
 * does nothing, so an error reported through it leaves the stored settings unchanged and is not
 * logged.
 */
package com.base.domain.usecases

import com.base.data.datasources.boModels.SettingsBO
import com.base.domain.entities.ResultEvent
import com.base.domain.repository.BOSettingsRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.peldeto.logger.MyMLogger

class SettingsUseCase(private val boSettingsRepository: BOSettingsRepository, private val sharedPreferenceRepository: SharedPreferenceRepository) {
    /** gets settings from backoffice and saves them in shared preferences */
    fun setSettings() {
        boSettingsRepository.getSettings(object : CallBackListener<ResultEvent<SettingsBO?>> {
            override fun invoke(result: ResultEvent<SettingsBO?>) {
                when (result) {
                    is ResultEvent.Success -> {
                        result.value?.let {
                            sharedPreferenceRepository.setSettings(it)
                        }
                    }

                    is ResultEvent.Failure -> {
                        MyMLogger.e("error while retrieving settings")
                    }
                }

            }

            override fun onError(error: Failure) {}
        })
    }
}
