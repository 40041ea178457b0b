/*
 * Implements DispatcherProvider by inheriting all four default dispatchers unchanged.
 */
package com.obreno.mmx.foundation.tools

internal class DefaultDispatcherProvider : DispatcherProvider
