/*
 * Generic success-or-failure wrapper: Success carries a response of type T, while Failure carries
 * a HUTError and, being ApiResult<Nothing>, fits any T.
 */
package com.obreno.mmx.hutokenmanager.network.result

import com.obreno.mmx.hutokenmanager.manager.models.HUTError

sealed class ApiResult<out T>{
   data class Success<out T>(val response: T): ApiResult<T>() {
      /**
       * Replaces the data-class toString with the parent's, so both cases share one format.
       */
      override fun toString(): String = super.toString()
   }
   data class Failure(val error: HUTError): ApiResult<Nothing>() {
      override fun toString(): String = super.toString()
   }

   // Prints the class name with the bare payload, e.g. "Success(value)"
   override fun toString(): String = when (this) {
      is Success<*> -> "${javaClass.simpleName}($response)"
      is Failure -> "${javaClass.simpleName}($error)"
   }
}
