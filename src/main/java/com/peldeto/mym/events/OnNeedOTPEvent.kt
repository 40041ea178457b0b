package com.peldeto.mym.events

import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback

/**
 * Posted on the bus when a remote command needs the user's PIN (one-time password) before it is
 * sent; the current screen shows the security prompt. The callback is null when the command
 * manager resends the command itself.
 */
class OnNeedOTPEvent(val needOTPCallback: LRRNeedOTPCallback?)
