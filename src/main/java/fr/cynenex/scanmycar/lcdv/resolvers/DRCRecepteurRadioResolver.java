package fr.cynenex.scanmycar.lcdv.resolvers;

import fr.cynenex.scanmycar.lcdv.AttributeResolver;
import fr.cynenex.scanmycar.lcdv.TypeRuleResolver;

/**
 * Binds code "DRC" to rule DRC_recepteurradio, with the middle argument left null.
 */
public class DRCRecepteurRadioResolver extends AttributeResolver {
    public DRCRecepteurRadioResolver(){
        super("DRC", null, TypeRuleResolver.DRC_recepteurradio);
    }
}
