package fr.cynenex.scanmycar.model.lcdvrule;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One test of a group: the resolver named by attribut reads a value that is compared to value by
 * test ("inferieur", "egal" or "superieuregal").
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Rule {
    public String attribut;
    public String test;
    public String value;
}
