package com.peldeto.mym.events

/** A bus event that carries nothing; screens subscribe to it so that they always have a handler. */
class EmptyEvent
