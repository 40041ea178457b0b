package com.lantera.amimobilemodule.repository.helper.contacts

import android.content.Context

/**
 * Entry point of the contacts queries: [initialize] once with a context, then [getQuery].
 */
object Contacts {

    private var context: Context? = null

    fun initialize(context: Context) {
        this.context = context.applicationContext
    }

    fun getQuery(): Query =
        Query(checkNotNull(context) { "Contacts.initialize must be called first" })
}
