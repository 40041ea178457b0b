package fr.cynenex.scanmycar.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * A model of the manifest with its documentation editions.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Vehicle {
    public String id;
    public String idModelBO;
    public List<Edition> editions;

    /**
     * Null when the id is unknown or the model has no editions.
     */
    public Edition getEditionByIdEdition(String idEdition) {
        if (editions != null) {
            for (Edition edition : editions) {
                if (edition.id != null && edition.id.equals(idEdition)) {
                    return edition;
                }
            }
        }
        return null;
    }
}
