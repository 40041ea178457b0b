package fr.cynenex.scanmycar.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The configuration archive of an edition.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DataConfiguration {
    public String zipFile;
}
