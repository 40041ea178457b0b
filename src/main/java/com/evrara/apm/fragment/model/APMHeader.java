/*
 * Serializable model that pairs a name with an integer type and offers a field-by-field copy.
 */
package com.evrara.apm.fragment.model;

import com.evrara.apmservices.model.abs.APMModel;

public class APMHeader extends APMModel
{
    private static final long serialVersionUID = 1L;
    private String mName;
    private int mType;

    /**
     * Copy constructor. A null source leaves the name null and the type 0.
     */
    public APMHeader(APMHeader header)
    {
        if (header != null)
        {
            mName = header.mName;
            mType = header.mType;
        }
    }

    /**
     * The type keeps its default of 0.
     */
    public APMHeader(String name)
    {
        mName = name;
    }

    public APMHeader(String name, int type)
    {
        mName = name;
        mType = type;
    }

    public APMHeader copy()
    {
        return new APMHeader(this);
    }

    public String getName()
    {
        return mName;
    }

    public int getType()
    {
        return mType;
    }

    public void setName(String name)
    {
        mName = name;
    }

    public void setType(int type)
    {
        mType = type;
    }
}
