package fr.cynenex.scanmycar.lcdv.resolvers;

import fr.cynenex.scanmycar.lcdv.AbstractRuleResolver;
import fr.cynenex.scanmycar.lcdv.LcdvRuleResult;
import fr.cynenex.scanmycar.lcdv.TypeRuleResolver;
import fr.cynenex.scanmycar.model.lcdv.LcdvInfo;
import fr.cynenex.scanmycar.model.lcdvrule.Rule;

import java.util.Map;

/**
 * Tests the model already resolved by an earlier family ("modele" in the results so far), so
 * later families can depend on it. Before that family is resolved the value is null and fails.
 */
public class ModelResolver extends AbstractRuleResolver {

    @Override
    public TypeRuleResolver getTypeResolve() {
        return TypeRuleResolver.modele;
    }

    @Override
    public LcdvRuleResult test(LcdvInfo lcdvInfo, Rule rule, Map<String, String> resolverResult) {
        String value = resolverResult.get(TypeRuleResolver.modele.name());
        return test(lcdvInfo, value, rule, false, value, TypeRuleResolver.modele);
    }
}
