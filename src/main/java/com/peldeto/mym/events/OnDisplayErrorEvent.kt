/*
 * Event holding an error message to display and a title that may be null.
 */
package com.peldeto.mym.events

class OnDisplayErrorEvent(var title: String?, var message:String);
