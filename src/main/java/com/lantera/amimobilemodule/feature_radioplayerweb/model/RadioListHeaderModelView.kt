package com.lantera.amimobilemodule.feature_radioplayerweb.model

/**
 * Modelo para exibição das sessões da tela de listagem
 */
class RadioListHeaderModelView(
    val header: String,
    val isFavorite: Boolean = false,
    val isReorderVisible: Boolean = false
): IRadioListModelView
