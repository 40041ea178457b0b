/*
 * Pairs an optional current user car with an optional list of deleted cars.
 */
package com.base.domain.entities

data class UserDataResult(
    val userCarMYM: UserCarMYM?,
    val deletedCars: List<UserCarMYM>?
)
