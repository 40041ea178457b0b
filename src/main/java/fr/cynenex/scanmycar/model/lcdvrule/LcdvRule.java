package fr.cynenex.scanmycar.model.lcdvrule;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * A rule set, read from the rules JSON file.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LcdvRule {
    public List<FamilyRule> familyRules;
}
