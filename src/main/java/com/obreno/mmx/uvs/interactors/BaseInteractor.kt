package com.obreno.mmx.uvs.interactors

import com.obreno.mmx.uvs.contract.callbacks.UVSCallback
import com.obreno.mmx.uvs.model.Steps

/**
 * An interactor that can resume from steps already stored (see GetStepsByIdInteractor).
 */
abstract class BaseInteractor {
    abstract fun executeWithCachedSteps(xTransactionId: String, savedSteps: Steps, resetSteps: Boolean, callback: UVSCallback<Steps>)
}
