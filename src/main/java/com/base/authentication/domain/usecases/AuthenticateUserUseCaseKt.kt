/*
 * Holds the failure code returned when CGU acceptance is still required.
 */
@file:JvmName("AuthenticateUserUseCaseKt")

package com.base.authentication.domain.usecases

const val AUTHENTIFICATION_CGU_NEEDED_FAILURE_CODE: Int = -401
