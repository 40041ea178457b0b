package com.obreno.mmx.carKey.interactors

/**
 * Common base type of the interactors; it holds no state or behaviour.
 */
internal open class BaseInteractor
