package com.lantera.amimobilemodule.view.menu.listener

import android.view.View

/**
 * An interface for handling click events.
 */
interface ClickListener {

    /**
     * Called when a click event occurs.
     *
     * @param view The view that was clicked.
     * @param position The position of the clicked item.
     */
    fun onClick(view: View, position: Int)

}
