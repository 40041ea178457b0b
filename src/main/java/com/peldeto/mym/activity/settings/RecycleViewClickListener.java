/*
 * Callback that reports a click on a list item by its position.
 */
package com.peldeto.mym.activity.settings;

public interface RecycleViewClickListener {
    void onClick(int position);
}
