package fr.cynenex.scanmycar.lcdv;

import fr.cynenex.scanmycar.model.lcdv.LcdvInfo;
import fr.cynenex.scanmycar.model.lcdvrule.Rule;

import java.util.Map;

/**
 * Reads a field of the LCDV base. Base codes are "B0" and a letter, the letter giving the
 * character's place: B0A is the first character, B0B the second. A field runs from its first
 * code to its last, so B0K..B0L is characters 10 and 11.
 */
public class BaseCodeResolver extends AbstractRuleResolver {

    private final int start;
    private final int end;
    private final TypeRuleResolver typeRuleResolver;

    public BaseCodeResolver(String firstCode, String lastCode, TypeRuleResolver typeRuleResolver) {
        start = firstCode.charAt(2) - 'A';
        end = lastCode.charAt(2) - 'A' + 1;
        this.typeRuleResolver = typeRuleResolver;
    }

    @Override
    public TypeRuleResolver getTypeResolve() {
        return typeRuleResolver;
    }

    /**
     * A base too short for the field is tested as a null value, which fails.
     */
    @Override
    public LcdvRuleResult test(LcdvInfo lcdvInfo, Rule rule, Map<String, String> resolverResult) {
        String base = lcdvInfo.getLcdvBase();
        String value = null;
        if (base != null && base.length() >= end) {
            value = base.substring(start, end);
        }
        return test(lcdvInfo, value, rule, false, base, typeRuleResolver);
    }
}
