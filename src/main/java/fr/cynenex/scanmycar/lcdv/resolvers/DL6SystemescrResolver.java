package fr.cynenex.scanmycar.lcdv.resolvers;

import fr.cynenex.scanmycar.lcdv.AttributeResolver;
import fr.cynenex.scanmycar.lcdv.TypeRuleResolver;

/**
 * Binds code "DL6" to rule DL6_systemescr, with the middle argument left null.
 */
public class DL6SystemescrResolver extends AttributeResolver {
    public DL6SystemescrResolver(){
        super("DL6", null, TypeRuleResolver.DL6_systemescr);
    }
}
