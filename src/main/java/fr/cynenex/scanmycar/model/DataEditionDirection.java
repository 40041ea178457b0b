package fr.cynenex.scanmycar.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Where to download one edition's data (src, a zip) and its configuration, the data's date, its
 * sizes and its languages.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DataEditionDirection {
    public String src;
    public String date;
    public DataConfiguration configuration;
    public SizeOfFiles sizeOfFiles;
    public List<String> languages;
}
