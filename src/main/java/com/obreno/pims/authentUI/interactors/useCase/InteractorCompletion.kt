package com.obreno.pims.authentUI.interactors.useCase

import com.obreno.pims.authentUI.interactors.base.InteractorResult

/**
 * Callback through which an interactor hands back its result.
 */
typealias InteractorCompletion<T> = (InteractorResult<T>) -> Unit
