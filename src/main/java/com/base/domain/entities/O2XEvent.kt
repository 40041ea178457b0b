/*
 * Lists two event values. They carry no data and have no conversion.
 */
package com.base.domain.entities

enum class O2XEvent { DISCONNECTED, CANT_CHARGE }
