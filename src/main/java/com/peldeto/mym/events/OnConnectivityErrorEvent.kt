package com.peldeto.mym.events

/** Posted on the bus when a request failed for want of a network; the current screen tells the user. */
class OnConnectivityErrorEvent
