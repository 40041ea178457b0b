/*
 * Registers attribute "DGY" with rule TypeRuleResolver.DGY_typemoteur through the parent
 * constructor, passing null as the middle argument.
 */
package fr.cynenex.scanmycar.lcdv.resolvers;

import fr.cynenex.scanmycar.lcdv.AttributeResolver;
import fr.cynenex.scanmycar.lcdv.TypeRuleResolver;

public class DGYTypeMoteurResolver extends AttributeResolver {
    public DGYTypeMoteurResolver(){
        super("DGY", null, TypeRuleResolver.DGY_typemoteur);
    }
}
