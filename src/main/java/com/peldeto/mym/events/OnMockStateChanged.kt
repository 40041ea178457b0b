package com.peldeto.mym.events

/** Posted on the bus when the LEV demo (mock) mode is switched on or off: LEV screens reload their data. */
class OnMockStateChanged
