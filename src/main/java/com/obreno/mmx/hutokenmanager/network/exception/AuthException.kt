/*
 * Exception that carries an AMError, exposed through its error property.
 */
package com.obreno.mmx.hutokenmanager.network.exception

import com.obreno.mmx.authent.AMError

class AuthException(val error: AMError): Exception()
