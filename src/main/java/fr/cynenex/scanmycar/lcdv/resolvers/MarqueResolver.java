package fr.cynenex.scanmycar.lcdv.resolvers;

import fr.cynenex.scanmycar.lcdv.BaseCodeResolver;
import fr.cynenex.scanmycar.lcdv.TypeRuleResolver;

/**
 * Reads base field B0B..B0B for rule B0B_marque.
 */
public class MarqueResolver extends BaseCodeResolver {
    public MarqueResolver(){
        super("B0B", "B0B", TypeRuleResolver.B0B_marque);
    }
}
