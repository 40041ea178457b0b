package fr.cynenex.scanmycar.lcdv;

import fr.cynenex.scanmycar.model.lcdv.LcdvInfo;
import fr.cynenex.scanmycar.model.lcdvrule.Rule;

/**
 * Tests one value read from an LCDV against one rule.
 */
public interface RuleResolver {

    LcdvRuleResult test(LcdvInfo lcdvInfo, String value, Rule rule, boolean isAttrib, String firstValue, TypeRuleResolver typeRuleResolver);
}
