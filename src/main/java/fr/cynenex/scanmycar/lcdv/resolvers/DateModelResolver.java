package fr.cynenex.scanmycar.lcdv.resolvers;

import fr.cynenex.scanmycar.lcdv.BaseCodeResolver;
import fr.cynenex.scanmycar.lcdv.TypeRuleResolver;

/**
 * Reads base field B0K..B0L for rule B0K_B0L_anneemodele.
 */
public class DateModelResolver extends BaseCodeResolver {
    public DateModelResolver(){
        super("B0K", "B0L", TypeRuleResolver.B0K_B0L_anneemodele);
    }
}
