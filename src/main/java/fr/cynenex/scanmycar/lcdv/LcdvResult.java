package fr.cynenex.scanmycar.lcdv;

import java.util.Map;

/**
 * Values resolved per family type (e.g. "modele" -> "C3"), with the log lines built on the way.
 */
public class LcdvResult {
    public Map<String, String> lcdvResolverResult;
    public String logEventAttributes;
    public String logEventGroupRulesValue;
}
