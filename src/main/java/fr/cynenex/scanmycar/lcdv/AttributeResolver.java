/*
 * Resolves a rule by finding one LCDV attribute code among the vehicle's attributes. Each
 * attribute is read as a 7-character code: characters 0-3 are the start code, 3-5 the value and
 * 5-7 the end code. For example, "AAA12BB" has start "AAA", value "12" and end "BB". The value of
 * the first matching attribute is handed to the shared comparison in AbstractRuleResolver.
 */
package fr.cynenex.scanmycar.lcdv;

import fr.cynenex.scanmycar.model.lcdv.LcdvInfo;
import fr.cynenex.scanmycar.model.lcdvrule.Rule;

import java.util.Map;

public class AttributeResolver extends AbstractRuleResolver {

    private final boolean isAttribute = true;
    /**
     * Three-character code that an attribute's first characters must equal; when null, no
     * attribute is examined.
     */
    private final String startAttr;
    /**
     * Optional two-character code for positions 5-7; when null, only the start code has to match.
     */
    private final String endAttr;
    private final TypeRuleResolver typeRuleResolver;

    public AttributeResolver(String start, String end, TypeRuleResolver typeRuleResolver) {
        startAttr = start;
        endAttr = end;
        this.typeRuleResolver = typeRuleResolver;
    }

    @Override
    public TypeRuleResolver getTypeResolve() {
        return typeRuleResolver;
    }

    @Override
    public LcdvRuleResult test(LcdvInfo lcdvInfo, Rule rule, Map<String, String> resolverResult) {
        LcdvRuleResult result = new LcdvRuleResult();
        if (startAttr != null) {
            for (String item : lcdvInfo.getAttributs()) {
                String itemStart = item.substring(0, 3);
                String itemEnd = item.substring(5, 7);
                if (endAttr == null) {
                    if (itemStart.equals(startAttr)) {
                        return test(lcdvInfo, item.substring(3, 5), rule, true, item, typeRuleResolver);
                    }
                } else {
                    if (itemStart.equals(startAttr) && itemEnd.equals(endAttr)) {
                        return test(lcdvInfo, item.substring(3, 5), rule, true, item, typeRuleResolver);
                    }
                }
            }
        }

        return result;
    }
}
