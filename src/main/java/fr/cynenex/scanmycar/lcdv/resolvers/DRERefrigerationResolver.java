package fr.cynenex.scanmycar.lcdv.resolvers;

import fr.cynenex.scanmycar.lcdv.AttributeResolver;
import fr.cynenex.scanmycar.lcdv.TypeRuleResolver;

/**
 * Binds code "DRE" to rule DRE_refrigeration, with the middle argument left null.
 */
public class DRERefrigerationResolver extends AttributeResolver {
    public DRERefrigerationResolver(){
        super("DRE", null, TypeRuleResolver.DRE_refrigeration);
    }
}
