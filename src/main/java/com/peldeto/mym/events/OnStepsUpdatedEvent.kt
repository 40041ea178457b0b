package com.peldeto.mym.events

/** Posted on the bus when the user's activation steps (trusted phone, device, car key) have been read again. */
class OnStepsUpdatedEvent
