package com.obreno.mmx.foundation.genericComponent

/**
 * Parameters and answers exchanged with a component.
 */
typealias PIMSDictionary = Map<String, Any>
