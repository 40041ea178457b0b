package fr.cynenex.scanmycar.lcdv.resolvers;

import fr.cynenex.scanmycar.lcdv.AttributeResolver;
import fr.cynenex.scanmycar.lcdv.TypeRuleResolver;

/**
 * Binds code "DCX" to rule DCX_direction, with the middle argument left null.
 */
public class DirectionResolver extends AttributeResolver {
    public DirectionResolver(){
        super("DCX", null, TypeRuleResolver.DCX_direction);
    }
}
