package com.evrara.apm.adapter.item;

import java.util.HashMap;

/**
 * One row of a list screen: its cell type (which cell view shows it), an optional key naming the
 * row, the values the cell shows, and whether it spans the whole width.
 */
public class InfoMenuItem {

    public int type;
    public String key;
    public HashMap data;
    public boolean fullWidth;

    public InfoMenuItem() {
    }

    public InfoMenuItem(int type) {
        this.type = type;
    }

    public InfoMenuItem(int type, String key) {
        this.type = type;
        this.key = key;
    }
}
