package com.peldeto.mym.events

import com.peldeto.mym.dialog.WarningResetPinDialogFragment

/**
 * Posted on the bus when the strong-auth account is blocked: carries the reset-PIN dialog to show,
 * or null when the user must first activate the device or register a phone number.
 */
class OnDisplayAccountBlockedEvent(val dialog: WarningResetPinDialogFragment?)
