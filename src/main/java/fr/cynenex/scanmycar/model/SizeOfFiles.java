package fr.cynenex.scanmycar.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Download sizes, as decimal strings, of an edition's parts.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SizeOfFiles {
    public String core;
    public String language;
    public String imagesx1;
    public String imagesx2;
}
