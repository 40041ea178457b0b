package com.evrara.apm.fragment.model;

import java.io.Serializable;

/**
 * A screen of a container's stack: its back stack entry id and its fragment tag.
 */
public class FragmentIdentifier implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int id;
    private final String name;

    public FragmentIdentifier(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
