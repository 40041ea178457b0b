/*
 * Holds a use case's fully qualified class name as a string, for code that refers to that class by
 * name.
 */
package com.base.utils

const val CMD_OBSERVABLE_USECASE_CLASSPATH = "com.peldeto.mym.remote.domain.usecases.GetCmdObservableUsecase"
