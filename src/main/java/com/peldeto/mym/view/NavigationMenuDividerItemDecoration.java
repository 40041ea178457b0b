package com.peldeto.mym.view;

import android.graphics.drawable.Drawable;

/**
 * The list divider of the navigation (user) menu.
 */
public class NavigationMenuDividerItemDecoration extends DividerItemDecoration {

    public NavigationMenuDividerItemDecoration(Drawable divider, boolean showFirstDivider, boolean showLastDivider) {
        super(divider, showFirstDivider, showLastDivider);
    }
}
