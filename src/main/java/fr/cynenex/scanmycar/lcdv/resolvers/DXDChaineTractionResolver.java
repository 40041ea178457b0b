package fr.cynenex.scanmycar.lcdv.resolvers;

import fr.cynenex.scanmycar.lcdv.AttributeResolver;
import fr.cynenex.scanmycar.lcdv.TypeRuleResolver;

/**
 * Binds code "DXD" to rule DXD_chainetraction, with the middle argument left null.
 */
public class DXDChaineTractionResolver extends AttributeResolver {
    public DXDChaineTractionResolver(){
        super("DXD", null, TypeRuleResolver.DXD_chainetraction);
    }
}
