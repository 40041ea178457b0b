// Shim for a Koin 2 name (Koin 3.1.6 is served): Koin 2's DefinitionParameters, the parameters a
// definition receives, is Koin 3's ParametersHolder.
package org.koin.core.parameter

typealias DefinitionParameters = ParametersHolder
