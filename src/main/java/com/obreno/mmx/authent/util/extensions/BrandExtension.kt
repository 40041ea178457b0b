/*
 * Converts this module's Brand to the brand enums of the strong-auth and authentication UI
 * libraries, and back from the UI one, matching cases by name. None of these when expressions has
 * an else branch, so all three enums must keep the same five brands.
 */
package com.obreno.mmx.authent.util.extensions

import com.obreno.mmx.authent.enums.Brand
import com.obreno.pims.authentUI.manager.model.AuthentBrand
import com.peldeto.mmx.authentication.strongauth.enums.SABrand

internal fun Brand.toBrandStrong(): SABrand =
	when (this) {
		Brand.PEUGEOT -> SABrand.PEUGEOT
		Brand.CITROEN -> SABrand.CITROEN
		Brand.DS -> SABrand.DS
		Brand.OPEL -> SABrand.OPEL
		Brand.VAUXHALL -> SABrand.VAUXHALL
	}

internal fun Brand.toAuthentUIBrand(): AuthentBrand =
	when (this) {
		Brand.PEUGEOT -> AuthentBrand.PEUGEOT
		Brand.CITROEN -> AuthentBrand.CITROEN
		Brand.DS -> AuthentBrand.DS
		Brand.OPEL -> AuthentBrand.OPEL
		Brand.VAUXHALL -> AuthentBrand.VAUXHALL
	}

/**
 * Inverse of toAuthentUIBrand: the branch order differs, but each case maps to its same-named
 * Brand, so a round trip returns the original value.
 */
internal fun AuthentBrand.toBrand(): Brand =
	when (this) {
		AuthentBrand.PEUGEOT -> Brand.PEUGEOT
		AuthentBrand.OPEL -> Brand.OPEL
		AuthentBrand.DS -> Brand.DS
		AuthentBrand.CITROEN -> Brand.CITROEN
		AuthentBrand.VAUXHALL -> Brand.VAUXHALL
	}
