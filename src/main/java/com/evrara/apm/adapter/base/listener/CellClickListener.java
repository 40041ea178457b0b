package com.evrara.apm.adapter.base.listener;

/**
 * Told which row of a list screen was tapped.
 */
public interface CellClickListener {
    void onItemClick(int position);
}
