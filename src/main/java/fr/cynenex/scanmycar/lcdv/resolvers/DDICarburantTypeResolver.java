package fr.cynenex.scanmycar.lcdv.resolvers;

import fr.cynenex.scanmycar.lcdv.AttributeResolver;
import fr.cynenex.scanmycar.lcdv.TypeRuleResolver;

/**
 * Binds code "DDI" to rule DDI_carburanttype, with the middle argument left null.
 */
public class DDICarburantTypeResolver extends AttributeResolver {
    public DDICarburantTypeResolver(){
        super("DDI", null, TypeRuleResolver.DDI_carburanttype);
    }
}
