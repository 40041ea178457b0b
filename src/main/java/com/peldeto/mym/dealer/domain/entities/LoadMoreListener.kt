/*
 * Callback contract for requesting more items, reporting the outcome as a Boolean.
 */
package com.peldeto.mym.dealer.domain.entities

interface LoadMoreListener {
    fun onLoadMore(): Boolean
}
