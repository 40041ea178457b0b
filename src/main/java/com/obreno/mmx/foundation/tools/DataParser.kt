/*
 * Declares the singleton DataParser, which has no members or state.
 */
package com.obreno.mmx.foundation.tools

object DataParser
