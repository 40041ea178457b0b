package com.base.domain.entities

import com.peldeto.mmx.ihubapp.bo.EnumCarMaker

/**
 * Enum to manage the car maker information.
 */
enum class EnumCarMakerMYM {
    CITROEN, DS, PEUGEOT, VAUXHALL, OPEL;

    /**
     * Converts the current [EnumCarMakerMYM] to the corresponding [EnumCarMaker] from the MMX layer.
     *
     * @return The corresponding [EnumCarMaker].
     */
    fun toMMX(): EnumCarMaker = when(this){
        // VAUXHALL and OPEL reach the else branch and become CITROEN in the MMX layer.
        CITROEN -> EnumCarMaker.CITROEN
        DS -> EnumCarMaker.DS
        PEUGEOT -> EnumCarMaker.PEUGEOT
        else -> EnumCarMaker.CITROEN
    }

    /**
     * Exhaustive without else, so every constant needs a display name here.
     */
    override fun toString(): String = when(this) {
        CITROEN -> "Citroën"
        DS -> "DS"
        PEUGEOT -> "Peugeot"
        VAUXHALL -> "Vauxhall"
        OPEL -> "Opel"
    }
}
