package com.peldeto.mmx.authentication.strongauth.model

/** One step run on the inWebo library; values are captured when the step is built. */
sealed class ProcessAction {
    data class ActivateStart(val code: String) : ProcessAction()
    data class ActivateFinalize(val code: String, val pin: String, val deviceName: String) : ProcessAction()
    object OnlineOTPStart : ProcessAction()
    data class OnlineOTPFinalize(val pin: String) : ProcessAction()
    data class ChangePin(val oldPin: String, val newPin: String) : ProcessAction()
    object SynchronizeStart : ProcessAction()
    data class SynchronizeFinalize(val pin: String) : ProcessAction()
    object UnlockStart : ProcessAction()
    data class UnlockFinalize(val code: String, val pin: String) : ProcessAction()
}
