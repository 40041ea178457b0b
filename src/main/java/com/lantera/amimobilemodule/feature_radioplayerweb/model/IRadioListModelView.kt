/*
 * Common sealed type for the rows shown on the radio list screen.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.model

sealed interface IRadioListModelView
