package com.peldeto.mym.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.PopupMenu;

/**
 * A popup menu anchored to a view that shows its items' icons next to their titles.
 */
public class IconizedPopupMenu extends PopupMenu {

    @SuppressLint("RestrictedApi")
    public IconizedPopupMenu(Context context, View anchor) {
        super(context, anchor);
        if (getMenu() instanceof MenuBuilder) {
            ((MenuBuilder) getMenu()).setOptionalIconsVisible(true);
        }
    }
}
