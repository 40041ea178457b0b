/*
 * One radio list row, pairing a Station with whether it is marked as a favourite.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.model

import com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model.Station

class RadioListModelView(
    val isFavorite: Boolean,
    val station: Station
) : IRadioListModelView
