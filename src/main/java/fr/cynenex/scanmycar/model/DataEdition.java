package fr.cynenex.scanmycar.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The data of an edition for each steering side: left-hand drive, right-hand drive and the one
 * used for any other direction.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DataEdition {
    public DataEditionDirection defaultData;
    public DataEditionDirection leftData;
    public DataEditionDirection rightData;
}
