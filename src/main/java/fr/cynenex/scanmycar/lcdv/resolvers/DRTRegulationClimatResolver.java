package fr.cynenex.scanmycar.lcdv.resolvers;

import fr.cynenex.scanmycar.lcdv.AttributeResolver;
import fr.cynenex.scanmycar.lcdv.TypeRuleResolver;

/**
 * Binds code "DRT" to rule DRT_regulationclimat, with the middle argument left null.
 */
public class DRTRegulationClimatResolver extends AttributeResolver {
    public DRTRegulationClimatResolver(){
        super("DRT", null, TypeRuleResolver.DRT_regulationclimat);
    }
}
