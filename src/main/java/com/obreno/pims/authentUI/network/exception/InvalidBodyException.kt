package com.obreno.pims.authentUI.network.exception

import java.io.IOException

/**
 * A successful HTTP answer whose body is missing or could not be read as the expected type.
 */
class InvalidBodyException(cause: Throwable? = null) : IOException("Invalid body", cause)
