/*
 * Serializable model of a menu entry, holding its text, an icon string and integer visibility,
 * theme and id values, with a copy constructor and copy().
 */
package com.evrara.apm.fragment.model;

import com.evrara.apmservices.model.abs.APMModel;

public class APMMenuItem extends APMModel
{
    private static final long serialVersionUID = 1L;
    private String mIcon;
    private int mId;
    private String mText;
    private int mTheme;
    private int mVisibility;

    /**
     * A null source leaves both strings null and every integer at 0.
     */
    public APMMenuItem(APMMenuItem apmmenuitem)
    {
        if (apmmenuitem != null)
        {
            mId = apmmenuitem.mId;
            mText = apmmenuitem.mText;
            mIcon = apmmenuitem.mIcon;
            mVisibility = apmmenuitem.mVisibility;
            mTheme = apmmenuitem.mTheme;
        }
    }

    /**
     * The id is the last parameter, unlike its position among the fields, so keep call sites in
     * this order.
     */
    public APMMenuItem(String text, String icon, int visibility, int theme, int id)
    {
        mId = id;
        mText = text;
        mIcon = icon;
        mVisibility = visibility;
        mTheme = theme;
    }

    /**
     * The copy shares only the immutable strings with the original, so changing one object's
     * fields never affects the other.
     */
    public APMMenuItem copy()
    {
        return new APMMenuItem(this);
    }

    public String getIcon()
    {
        return mIcon;
    }

    public int getId()
    {
        return mId;
    }

    public String getText()
    {
        return mText;
    }

    public int getTheme()
    {
        return mTheme;
    }

    public int getVisibility()
    {
        return mVisibility;
    }

    public void setIcon(String icon)
    {
        mIcon = icon;
    }

    public void setId(int id)
    {
        mId = id;
    }

    public void setText(String text)
    {
        mText = text;
    }

    public void setTheme(int theme)
    {
        mTheme = theme;
    }

    public void setVisibility(int visibility)
    {
        mVisibility = visibility;
    }
}
