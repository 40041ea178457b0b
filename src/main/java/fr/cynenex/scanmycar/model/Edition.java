package fr.cynenex.scanmycar.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One documentation edition of a model.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Edition {
    public String id;
    public String name;
    public DataEdition dataEdition;
}
