/*
 * Pattern for the interceptor's call timestamp: day/month/year, then hour and minute.
 */
@file:JvmName("ApiCallInterceptorKt")

package com.peldeto.bouser.mym.impl.service

const val API_INTERCEPTOR_DATE_FORMAT = "dd/MM/yyyy à HH:mm"
