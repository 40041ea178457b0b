package fr.cynenex.scanmycar.lcdv;

/**
 * Outcome of one rule test: whether it passed, the value read from the LCDV and the rule type.
 */
public class LcdvRuleResult {
    public boolean result;
    public String value;
    public String attribute;
}
