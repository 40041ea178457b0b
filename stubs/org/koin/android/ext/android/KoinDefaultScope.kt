// Stand-in for the Koin 2 / 3.0 name getDefaultScope (koin-android 3.0.x; renamed getKoinScope in the
// served 3.1.x): the scope a component takes its definitions from.
package org.koin.android.ext.android

import android.content.ComponentCallbacks
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.scope.Scope

@OptIn(KoinInternalApi::class)
fun ComponentCallbacks.getDefaultScope(): Scope = getKoinScope()
