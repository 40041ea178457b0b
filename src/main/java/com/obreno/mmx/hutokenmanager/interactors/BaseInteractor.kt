/*
 * An empty open base class with no members or state.
 */
package com.obreno.mmx.hutokenmanager.interactors

open class BaseInteractor
