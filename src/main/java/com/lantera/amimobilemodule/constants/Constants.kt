/*
 * Declares a singleton object with no members.
 */
package com.lantera.amimobilemodule.constants

object Constants
