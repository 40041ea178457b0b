package fr.cynenex.scanmycar.lcdv.resolvers;

import fr.cynenex.scanmycar.lcdv.BaseCodeResolver;
import fr.cynenex.scanmycar.lcdv.TypeRuleResolver;

/**
 * Reads base field B0A..B0C for rule B0A_B0B_B0C_famille.
 */
public class FamilyResolver extends BaseCodeResolver {
    public FamilyResolver(){
        super("B0A", "B0C", TypeRuleResolver.B0A_B0B_B0C_famille);
    }
}
