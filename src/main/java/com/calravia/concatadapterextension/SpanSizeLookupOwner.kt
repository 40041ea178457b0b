/*
 * Adapters implementing this supply span sizes to ConcatSpanSizeLookup, which passes adapter-local
 * positions.
 */
package com.calravia.concatadapterextension

import androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup

interface SpanSizeLookupOwner {
    fun getSpanSizeLookup(): SpanSizeLookup
}
