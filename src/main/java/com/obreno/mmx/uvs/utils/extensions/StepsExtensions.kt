package com.obreno.mmx.uvs.utils.extensions

import com.obreno.mmx.uvs.model.Step
import com.obreno.mmx.uvs.model.Steps

/**
 * Marks every step as to do again, so that the checks run anew.
 */
internal fun Steps.reset() {
    steps.forEach { it.status = Step.Status.TODO }
}
