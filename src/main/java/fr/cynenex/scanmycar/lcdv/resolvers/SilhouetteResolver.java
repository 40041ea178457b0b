package fr.cynenex.scanmycar.lcdv.resolvers;

import fr.cynenex.scanmycar.lcdv.BaseCodeResolver;
import fr.cynenex.scanmycar.lcdv.TypeRuleResolver;

/**
 * Reads base field B0D..B0D for rule B0D_silhouette.
 */
public class SilhouetteResolver extends BaseCodeResolver {
    public SilhouetteResolver(){
        super("B0D", "B0D", TypeRuleResolver.B0D_silhouette);
    }
}
