/*
 * Holds the comparison step shared by all LCDV rule resolvers. Each subclass reports its
 * TypeRuleResolver and, in test(lcdvInfo, rule, map), takes its value out of the LCDV data. It
 * then calls the six-argument test here to compare that value with the rule's value using the
 * rule's test keyword.
 */
package fr.cynenex.scanmycar.lcdv;

import fr.cynenex.scanmycar.model.lcdv.LcdvInfo;
import fr.cynenex.scanmycar.model.lcdvrule.Rule;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractRuleResolver implements RuleResolver {

    public abstract LcdvRuleResult test(LcdvInfo lcdvInfo, Rule rule, Map<String, String> resolverResult);

    public abstract TypeRuleResolver getTypeResolve();

    @Override
    public LcdvRuleResult test(LcdvInfo lcdvInfo, String value, Rule rule, boolean isAttrib, String firstValue, TypeRuleResolver typeRuleResolver) {
        boolean testValue = false;

        if (value != null) {
            switch (rule.test) {
                case "inferieur":
                    // StringUtils.isNumeric is false for an empty string or one with a sign or
                    // decimal point, so such values fall back to lexicographic compareTo.
                    if (StringUtils.isNumeric(value) && StringUtils.isNumeric(rule.value)) {
                        if (Integer.parseInt(value) < Integer.parseInt(rule.value)) {
                            testValue = true;
                        }
                    } else {
                        if (value.compareTo(rule.value) < 0) {
                            testValue = true;
                        }
                    }
                    break;
                case "egal":
                    testValue = value.equals(rule.value);
                    break;
                case "superieuregal":
                    if (StringUtils.isNumeric(value) && StringUtils.isNumeric(rule.value)) {
                        if (Integer.parseInt(value) >= Integer.parseInt(rule.value)) {
                            testValue = true;
                        }
                    } else {
                        if (value.compareTo(rule.value) >= 0) {
                            testValue = true;
                        }
                    }
                    break;
            }
        }
        LcdvRuleResult result = new LcdvRuleResult();
        result.result = testValue;
        result.value = value;

        // attribute = type de la règle au format enum
        result.attribute = typeRuleResolver.name();
        return result;
    }

}
