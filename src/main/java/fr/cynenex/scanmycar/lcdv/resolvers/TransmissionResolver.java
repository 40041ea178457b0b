package fr.cynenex.scanmycar.lcdv.resolvers;

import fr.cynenex.scanmycar.lcdv.BaseCodeResolver;
import fr.cynenex.scanmycar.lcdv.TypeRuleResolver;

/**
 * Reads base field B0G..B0G for rule B0G_transmission.
 */
public class TransmissionResolver extends BaseCodeResolver {
    public TransmissionResolver(){
        super("B0G", "B0G", TypeRuleResolver.B0G_transmission);
    }
}
