package fr.cynenex.scanmycar.model.lcdvrule;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Resolves one family type (e.g. "modele"): the first passing group gives its value, else
 * defaultValue.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FamilyRule {
    public String type;
    public String defaultValue;
    public List<GroupRules> groupRules = new ArrayList<>();
}
