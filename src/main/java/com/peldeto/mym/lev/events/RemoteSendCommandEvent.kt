package com.peldeto.mym.lev.events

/**
 * Posted on the event bus when a LEV screen sends a remote command (charge or preconditioning),
 * before its result is known; LevActivity shows the sending state on it.
 */
class RemoteSendCommandEvent
