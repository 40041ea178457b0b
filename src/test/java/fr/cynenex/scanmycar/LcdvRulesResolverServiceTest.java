/*
 * Checks how LcdvRulesResolverService turns a VehicleLCDV into values for the rule families
 * modele, edition and direction. It also checks how a single attribute resolver compares values.
 * Rule sets are written as single-quoted JSON, converted to double quotes and read with Jackson
 * into LcdvRule. The first test traces a whole resolution, with a personalized rule set overriding
 * one family. The second calls DRCRecepteurRadioResolver directly on lists of attribute codes.
 */
package fr.cynenex.scanmycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;

import fr.cynenex.scanmycar.lcdv.LcdvRulesResolverService;
import fr.cynenex.scanmycar.lcdv.TypeRuleResolver;
import fr.cynenex.scanmycar.lcdv.resolvers.DRCRecepteurRadioResolver;
import fr.cynenex.scanmycar.model.VehicleLCDV;
import fr.cynenex.scanmycar.model.lcdv.LcdvInfo;
import fr.cynenex.scanmycar.model.lcdvrule.LcdvRule;
import fr.cynenex.scanmycar.model.lcdvrule.Rule;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** An LCDV is turned into model, edition and direction by the rule files. */
public class LcdvRulesResolverServiceTest {

    private static LcdvRule rules(String json) throws Exception {
        // Every single quote becomes a double quote, so no rule text written this way can contain
        // an apostrophe.
        return new ObjectMapper().readValue(json.replace('\'', '"'), LcdvRule.class);
    }

    /**
     * Edition's rule tests the modele value, so it depends on modele being resolved first.
     * Direction has a default used when none of its groups passes. unknownFamily tests an
     * attribute no resolver handles.
     */
    private static final String BASE = "{'familyRules':["
            + "{'type':'modele','groupRules':["
            + "  {'value':'C4','rules':[{'attribut':'B0B_marque','test':'egal','value':'C'},{'attribut':'DRC_recepteurradio','test':'superieuregal','value':'10'}]},"
            + "  {'value':'C3','rules':[{'attribut':'B0B_marque','test':'egal','value':'C'}]}]},"
            + "{'type':'edition','groupRules':[{'value':'E1','rules':[{'attribut':'modele','test':'egal','value':'C3'}]}]},"
            + "{'type':'direction','defaultValue':'DAG','groupRules':[{'value':'DAD','rules':[{'attribut':'DCX_direction','test':'egal','value':'02'}]}]},"
            + "{'type':'unknownFamily','groupRules':[{'value':'X','rules':[{'attribut':'nobody','test':'egal','value':'X'}]}]}]}";

    @Test
    public void firstPassingGroupGivesTheValueAndPersonalizedRulesWin() throws Exception {
        VehicleLCDV lcdv = new VehicleLCDV("1CB1A5", Arrays.asList("DRC09CD", "DCX01CD"));
        // This edition group has no rules, so it passes at once.
        LcdvRule personalize = rules("{'familyRules':[{'type':'edition','groupRules':[{'value':'E2','rules':[]}]}]}");

        Map<String, String> result = new LcdvRulesResolverService().resolve(lcdv, rules(BASE), personalize).lcdvResolverResult;

        // radio 09 < 10 numerically, so the first group fails and C3 is taken; edition reads it
        assertEquals("C3", result.get("modele"));
        // E2 comes from the personalized set, although the base group E1 would also pass, since
        // modele is C3.
        assertEquals("E2", result.get("edition"));
        // The direction attribute here reads 01, not 02, so the DAD group fails and the family's
        // default DAG is written.
        assertEquals("DAG", result.get("direction"));
        // a rule with no resolver makes its family fail, and nothing is written for it
        assertFalse(result.containsKey("unknownFamily"));
    }

    @Test
    public void attributesCompareAsNumbersOnlyWhenBothAreDigits() {
        LcdvInfo info = new LcdvInfo();
        Rule rule = new Rule();
        rule.attribut = TypeRuleResolver.DRC_recepteurradio.name();
        rule.test = "inferieur";
        rule.value = "10";
        DRCRecepteurRadioResolver resolver = new DRCRecepteurRadioResolver();
        Map<String, String> none = new HashMap<>();

        info.setAttributs(Arrays.asList("DRC09CD"));
        // Both sides are digits, so 09 is compared numerically with 10 and is lower.
        assertTrue(resolver.test(info, rule, none).result);
        rule.value = "1A";
        info.setAttributs(Arrays.asList("DRC09CD"));
        // "1A" is not all digits, so the comparison is by string: "09" sorts before "1A" because
        // '0' precedes '1'.
        assertTrue(resolver.test(info, rule, none).result);
        info.setAttributs(Arrays.asList("DRC2ACD"));
        // As strings, "2A" sorts after "1A", so "inferieur" fails.
        assertFalse(resolver.test(info, rule, none).result);
        // no attribute with that code: nothing is tested
        info.setAttributs(Arrays.asList("DXD01CD"));
        // With no DRC attribute in the list, the resolver reports false.
        assertFalse(resolver.test(info, rule, none).result);
    }
}
