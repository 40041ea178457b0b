/*
 * Empty open base type that the stored-destination interactors here extend.
 */
package com.obreno.mmx.mmxceanavigation.interactors

open class BaseInteractor
