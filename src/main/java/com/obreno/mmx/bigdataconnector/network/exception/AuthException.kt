/*
 * Wraps an AMError in a throwable exception with no message of its own.
 */
package com.obreno.mmx.bigdataconnector.network.exception

import com.obreno.mmx.authent.AMError

class AuthException(val error: AMError) : Exception()
