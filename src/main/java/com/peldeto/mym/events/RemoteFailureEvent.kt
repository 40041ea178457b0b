package com.peldeto.mym.events

/**
 * Posted on the bus when a remote (LEV) request or command has failed: the error code, the message
 * to show, and its longer description (null for none).
 */
class RemoteFailureEvent(val code: Int, val message: String?, val description: String?)
