package com.peldeto.mym.vehicle.domain.usecases

import com.base.domain.entities.AttachmentMYM
import com.base.domain.entities.ResultEvent
import com.base.domain.repository.CarRepository
import com.base.domain.repository.StringHelperRepository
import com.peldeto.mym.vehicle.domain.entities.ScanVinModel
import com.peldeto.mym.vehicle.domain.entities.ScanVinState

/**
 * Reads the VIN off a photo of the registration document: the photo at the given path is encoded
 * in base64 and sent to the back office's OCR.
 */
class ScanMyVINUseCase(
    private val carRepository: CarRepository,
    private val stringHelperRepository: StringHelperRepository
) {

    /** The photo's content in base64, or null when the file cannot be read. */
    fun getBase64(path: String): String? = stringHelperRepository.getBase64(AttachmentMYM(path, null))

    /** SUCCESS with the VIN the OCR read; ERROR (empty VIN) when it read none or the call failed. */
    suspend operator fun invoke(picBase64: String): ScanVinModel =
        when (val result = carRepository.getVinByOCR(picBase64)) {
            is ResultEvent.Success -> if (result.value.vin.isNotEmpty()) ScanVinModel(result.value.vin, ScanVinState.SUCCESS)
                                      else ScanVinModel("", ScanVinState.ERROR)
            is ResultEvent.Failure -> ScanVinModel("", ScanVinState.ERROR)
        }
}
