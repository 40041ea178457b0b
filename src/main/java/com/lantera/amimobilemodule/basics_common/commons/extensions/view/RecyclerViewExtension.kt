/*
 * Scroll position checks and a divider helper for recycler views; the checks need a
 * LinearLayoutManager.
 */
package com.lantera.amimobilemodule.basics_common.commons.extensions.view

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lantera.amimobilemodule.basics_common.commons.extensions.orZero

val RecyclerView.isFirstItemVisible: Boolean
    get() = (layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() == 0

/**
 * With no adapter the count is 0, so the bound is -1 and even -1, meaning no fully visible item,
 * counts as true.
 */
val RecyclerView.isLastItemVisible: Boolean
    get() = (layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition() >=
        this.adapter?.itemCount.orZero() - 1

fun RecyclerView.setDivider(@DrawableRes drawableRes: Int) {
    val divider = DividerItemDecoration(
        context, DividerItemDecoration.VERTICAL)

    // The decoration is added only when the drawable resolves, and each call adds another one.
    ContextCompat.getDrawable(context, drawableRes)?.let {
        divider.setDrawable(it)
        addItemDecoration(divider)
    }

}
