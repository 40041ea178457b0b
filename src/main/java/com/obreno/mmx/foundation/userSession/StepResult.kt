/*
 * Result of a session step: a Boolean on success, or a possibly null error.
 */
package com.obreno.mmx.foundation.userSession

import com.obreno.mmx.foundation.monitoring.PIMSError

sealed class StepResult {
    data class Success(val result:Boolean): StepResult()
    data class Failure(val error: PIMSError?): StepResult()
}
