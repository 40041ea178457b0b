/*
 * Serializable list of APMMenuItem entries that can be copied.
 */
package com.evrara.apm.fragment.model;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;

public class APMMenuItems extends ArrayList<APMMenuItem>
    implements Serializable
{

    private static final long serialVersionUID = 1L;

    public APMMenuItems()
    {
    }

    public APMMenuItems(@Nullable APMMenuItems items)
    {
        super(items);
    }

    public APMMenuItems copy()
    {
        // Makes a new list that holds the same APMMenuItem objects. Use their own copy() when the
        // entries must be independent too.
        return new APMMenuItems(this);
    }
}
