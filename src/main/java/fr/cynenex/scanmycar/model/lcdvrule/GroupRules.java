package fr.cynenex.scanmycar.model.lcdvrule;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Rules that must all pass for the family to take value.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupRules {
    public String value;
    public List<Rule> rules = new ArrayList<>();
}
