/*
 * Returns the brand fixed at construction.
 */
package com.obreno.pims.authentUI.interactors.useCase

import com.obreno.pims.authentUI.manager.model.AuthentBrand

internal class GetBrandInteractor(private val brand: AuthentBrand) {
    fun execute(): AuthentBrand =
        brand
}
