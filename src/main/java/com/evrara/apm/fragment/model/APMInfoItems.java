/*
 * List that holds pages and menu items in one flat sequence while also tracking them in two typed
 * collections. addAll merges another instance, appending its pages before its menu items to both
 * views. The replacing adders and the setters change only the typed collections, so the two views
 * can drift apart.
 */
package com.evrara.apm.fragment.model;

import com.evrara.apm.utils.CollectionUtils;
import com.evrara.apmservices.model.APMPages;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class APMInfoItems extends ArrayList<Object>
    implements Serializable
{

    private APMMenuItems mMenuItems;
    private APMPages mPages;

    public APMInfoItems()
    {
        init();
    }

    private void init()
    {
        mMenuItems = new APMMenuItems();
        mPages = new APMPages();
    }

    // Expects another APMInfoItems and merges its pages and menu items
    @Override
    public boolean addAll(Collection<?> collection)
    {
        boolean flag = false;
        // Any collection that is not an APMInfoItems makes this cast throw a ClassCastException.
        // The return value is true when either part was non-empty.
        APMInfoItems items = (APMInfoItems)collection;
        if (CollectionUtils.isNotEmpty(items.getPages()))
        {
            mPages.addAll(items.getPages());
            super.addAll(items.getPages());
            flag = true;
        }
        if (CollectionUtils.isNotEmpty(items.getMenuItems()))
        {
            mMenuItems.addAll(items.getMenuItems());
            super.addAll(items.getMenuItems());
            flag = true;
        }
        return flag;
    }

    /**
     * Adds the item to both the typed collection and the flat list, keeping them in step.
     */
    public void addMenuItem(APMMenuItem apmmenuitem)
    {
        mMenuItems.add(apmmenuitem);
        add(apmmenuitem);
    }

    public void addMenuItems(APMMenuItems apmmenuitems)
    {
        // Replaces the tracked menu items but appends to the flat list. Menu items added earlier
        // stay in the flat list yet drop out of getMenuItems.
        mMenuItems = apmmenuitems;
        super.addAll(apmmenuitems);
    }

    public void addPages(APMPages apmpages)
    {
        // Same pattern as addMenuItems: the tracked pages are replaced while the flat list keeps
        // any earlier pages.
        mPages = apmpages;
        super.addAll(apmpages);
    }

    public APMMenuItems getMenuItems()
    {
        return mMenuItems;
    }

    public APMPages getPages()
    {
        return mPages;
    }

    public void setMenuItems(APMMenuItems apmmenuitems)
    {
        // Changes only the typed collection; the flat list is left as it was.
        mMenuItems = apmmenuitems;
    }

    public void setPages(APMPages apmpages)
    {
        mPages = apmpages;
    }
}
