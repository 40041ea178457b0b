/*
 * Turns the brand name from the resources repository into a short code, boolean brand checks and a
 * car-maker enum. Every member reads the name again on each call.
 */
package com.base.domain.usecases

import com.base.domain.entities.EnumCarMakerMYM
import com.base.domain.repository.ResourcesRepository

class GetCurrentBrandUseCase(
    private val resourcesRepository: ResourcesRepository,
) {
    fun getCurrentBrandName(): String = resourcesRepository.getCurrentBrandName()

    /**
     * Matching here is exact and case-sensitive, unlike the case-insensitive is* checks, so any
     * other name or casing yields "DS".
     */
    fun getCurrentBrandNameMinify(): String = when (getCurrentBrandName()) {
        "VAUXHALL" -> "VX"
        "OPEL" -> "OP"
        "PEUGEOT" -> "AP"
        "CITROËN" -> "AC"
        else -> "DS"
    }

    fun isDS() = "DS".equals(getCurrentBrandName(), true)
    fun isPeugeot() = "PEUGEOT".equals(getCurrentBrandName(), true)
    fun isCitroen() = "CITROËN".equals(getCurrentBrandName(), true)
    fun isVauxhall() = "VAUXHALL".equals(getCurrentBrandName(), true)
    fun isOpel() = "OPEL".equals(getCurrentBrandName(), true)
    fun isOV() = isOpel() || isVauxhall()

    /**
     * Returns null when no brand matches case-insensitively, whereas the short code falls back to
     * "DS".
     */
    fun getEnumCarMaker(): EnumCarMakerMYM? {
        return when {
            isDS() -> EnumCarMakerMYM.DS
            isCitroen() -> EnumCarMakerMYM.CITROEN
            isPeugeot() -> EnumCarMakerMYM.PEUGEOT
            isVauxhall() -> EnumCarMakerMYM.VAUXHALL
            isOpel() -> EnumCarMakerMYM.OPEL
            else -> null
        }
    }
}
