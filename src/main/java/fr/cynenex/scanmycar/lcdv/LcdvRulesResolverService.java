/*
 * Turns a vehicle's LCDV data into one value per family type by running a rule set. Each family
 * rule tries its groups in order. A group matches when every one of its rules passes the resolver
 * registered for the rule's attribut, and the first matching group's value is stored under the
 * family type. A default value or a failure pushes a log event instead. The public resolve runs
 * the base rules, then the personalised rules, and lets the personalised values override. The
 * result map and both log builders are instance fields shared by every call, so one service
 * instance accumulates entries across resolutions.
 */
package fr.cynenex.scanmycar.lcdv;

import fr.cynenex.scanmycar.lcdv.resolvers.DDICarburantTypeResolver;
import fr.cynenex.scanmycar.lcdv.resolvers.DGYTypeMoteurResolver;
import fr.cynenex.scanmycar.lcdv.resolvers.DL6SystemescrResolver;
import fr.cynenex.scanmycar.lcdv.resolvers.DRCRecepteurRadioResolver;
import fr.cynenex.scanmycar.lcdv.resolvers.DRERefrigerationResolver;
import fr.cynenex.scanmycar.lcdv.resolvers.DRTRegulationClimatResolver;
import fr.cynenex.scanmycar.lcdv.resolvers.DXDChaineTractionResolver;
import fr.cynenex.scanmycar.lcdv.resolvers.DateModelResolver;
import fr.cynenex.scanmycar.lcdv.resolvers.DirectionResolver;
import fr.cynenex.scanmycar.lcdv.resolvers.FamilyResolver;
import fr.cynenex.scanmycar.lcdv.resolvers.MarqueResolver;
import fr.cynenex.scanmycar.lcdv.resolvers.ModelResolver;
import fr.cynenex.scanmycar.lcdv.resolvers.SilhouetteResolver;
import fr.cynenex.scanmycar.lcdv.resolvers.TransmissionResolver;
import fr.cynenex.scanmycar.model.VehicleLCDV;
import fr.cynenex.scanmycar.model.lcdv.LcdvInfo;
import fr.cynenex.scanmycar.model.lcdvrule.FamilyRule;
import fr.cynenex.scanmycar.model.lcdvrule.GroupRules;
import fr.cynenex.scanmycar.model.lcdvrule.LcdvRule;
import fr.cynenex.scanmycar.model.lcdvrule.Rule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LcdvRulesResolverService {
    /**
     * Keyed by TypeRuleResolver name; a rule whose attribut is not one of these keys is skipped by
     * testResolvers.
     */
    private Map<String, AbstractRuleResolver> resolversMap = new HashMap<>();
    /**
     * Attribute log of the groups that matched; reset to empty each time a family falls back to
     * its default value.
     */
    private StringBuilder logEventGroupRulesValue = new StringBuilder();
    /**
     * Attribute log that grows across families and calls; it is never reset in this class.
     */
    private StringBuilder logEventAttributes = new StringBuilder();
    /**
     * Insertion-ordered, so family types keep the order in which they were first resolved; both
     * passes write into this same map.
     */
    private Map<String, String> lcdvResolverResult = new LinkedHashMap<>();

    /**
     * Registers fourteen resolvers under the name of the type each one reports; if two reported
     * the same type, the later put would replace the earlier one.
     */
    public LcdvRulesResolverService() {
        MarqueResolver marqueResolver = new MarqueResolver();
        DateModelResolver dateModelResolver = new DateModelResolver();
        FamilyResolver familyResolver = new FamilyResolver();
        ModelResolver modelResolver = new ModelResolver();
        TransmissionResolver transmissionResolver = new TransmissionResolver();
        SilhouetteResolver silhouetteResolver = new SilhouetteResolver();
        DirectionResolver directionResolver = new DirectionResolver();
        DRCRecepteurRadioResolver DRCRecepteurRadioResolver = new DRCRecepteurRadioResolver();
        DXDChaineTractionResolver DXDChaineTractionResolver = new DXDChaineTractionResolver();
        DDICarburantTypeResolver DDICarburantTypeResolver = new DDICarburantTypeResolver();
        DL6SystemescrResolver DL6SystemescrResolver = new DL6SystemescrResolver();
        DRTRegulationClimatResolver DRTRegulationClimat = new DRTRegulationClimatResolver();
        DRERefrigerationResolver DRERefrigerationResolver = new DRERefrigerationResolver();
        DGYTypeMoteurResolver DGYTypeMoteur = new DGYTypeMoteurResolver();

        resolversMap.put(marqueResolver.getTypeResolve().name(), marqueResolver);
        resolversMap.put(dateModelResolver.getTypeResolve().name(), dateModelResolver);
        resolversMap.put(familyResolver.getTypeResolve().name(), familyResolver);
        resolversMap.put(modelResolver.getTypeResolve().name(), modelResolver);
        resolversMap.put(transmissionResolver.getTypeResolve().name(), transmissionResolver);
        resolversMap.put(silhouetteResolver.getTypeResolve().name(), silhouetteResolver);
        resolversMap.put(directionResolver.getTypeResolve().name(), directionResolver);
        resolversMap.put(DRCRecepteurRadioResolver.getTypeResolve().name(), DRCRecepteurRadioResolver);
        resolversMap.put(DXDChaineTractionResolver.getTypeResolve().name(), DXDChaineTractionResolver);
        resolversMap.put(DDICarburantTypeResolver.getTypeResolve().name(), DDICarburantTypeResolver);
        resolversMap.put(DL6SystemescrResolver.getTypeResolve().name(), DL6SystemescrResolver);
        resolversMap.put(DRTRegulationClimat.getTypeResolve().name(), DRTRegulationClimat);
        resolversMap.put(DRERefrigerationResolver.getTypeResolve().name(), DRERefrigerationResolver);
        resolversMap.put(DGYTypeMoteur.getTypeResolve().name(), DGYTypeMoteur);
    }


    /**
     * The base pass runs first so that the personalised pass, applied afterwards, decides the
     * final value of any family type both sets define.
     */
    public LcdvResult resolve(VehicleLCDV vehicleLCDV, LcdvRule lcdvRule, LcdvRule lcdvPersonalizeRule) {
        LcdvResult result = resolve(vehicleLCDV, lcdvRule, false);

        // On applique les règles persos si elles existent
        if (lcdvPersonalizeRule != null) {
            LcdvResult rulesPersonalizeResult = resolve(vehicleLCDV, lcdvPersonalizeRule, true);

            List<String> attributeList = new ArrayList<>();
            // Collects the family types declared by the personalised rules; the success event
            // below needs every one of them to be present.
            if (lcdvPersonalizeRule != null && lcdvPersonalizeRule.familyRules != null) {
                for (FamilyRule pf : lcdvPersonalizeRule.familyRules) {
                    attributeList.add(pf.type);
                }
            }

            // The personalised result refers to the same shared map as the base result, so these
            // keys include the base families too.
            Set<String> personalizeKeys = rulesPersonalizeResult.lcdvResolverResult.keySet();
            if (personalizeKeys.containsAll(attributeList)) {
                LcdvLogEventKey eventCode = LcdvLogEventKey.SCANMY_SUCCESS_PERSONALIZE;
                LcdvLogEventType eventType = LcdvLogEventType.SCANMY_TYPE_SUCCESS_PERSONALIZE;

                LcdvLogEventService.getInstance().pushEvent(eventCode, eventType, this.lcdvResolverResult, this.logEventGroupRulesValue.toString(), this.logEventAttributes.toString(), vehicleLCDV.getLcdvData());
            }

            // On écrase la map if pf.key == result.key
            for (String image : rulesPersonalizeResult.lcdvResolverResult.keySet()) {
                result.lcdvResolverResult.put(image, rulesPersonalizeResult.lcdvResolverResult.get(image));
            }
        }
        return result;
    }

    /**
     * isPersonalize only changes which event codes are pushed; the resolution itself is the same
     * for both rule sets.
     */
    private LcdvResult resolve(VehicleLCDV vehicleLCDV, LcdvRule lcdvRule, boolean isPersonalize) {
        LcdvInfo lcdvInfo = new LcdvInfo();
        lcdvInfo.setLcdvBase(vehicleLCDV.getBase());
        lcdvInfo.setAttributs(vehicleLCDV.getAttributes());

        final String lcdvData = vehicleLCDV.getLcdvData();

        // Boucle sur les règles de famille
        if (lcdvRule.familyRules != null) {
            for (FamilyRule familyRule : lcdvRule.familyRules) {
                boolean ruleFound = false;
                String value = null;
                LcdvRuleResult ruleResult = new LcdvRuleResult();

                // Groups are tried in list order and the first matching group wins; if none
                // matches, ruleResult keeps the outcome of the last group tried.
                for (GroupRules groupRule : familyRule.groupRules) {
                    ruleResult = testResolvers(lcdvInfo, groupRule, lcdvResolverResult);
                    if (ruleResult.result) {
                        ruleFound = true;
                        value = groupRule.value;
                        break;
                    }
                }

                // Si aucune règle trouvée et default est renseigné alors on le set
                if (!ruleFound && familyRule.defaultValue != null) {
                    ruleFound = true;
                    value = familyRule.defaultValue;
                    this.logEventAttributes.append(familyRule.type).append(":").append(ruleResult.value).append(";");
                    this.logEventGroupRulesValue = new StringBuilder();
                    this.logEventGroupRulesValue.append(familyRule.type).append(":").append(ruleResult.value).append(";");

                    LcdvLogEventKey eventCode = LcdvLogEventKey.SCANMY_WARNING_SELECTION;
                    LcdvLogEventType eventType = LcdvLogEventType.SCANMY_TYPE_WARNING_SELECTION;
                    if (isPersonalize == true) {
                        eventCode = LcdvLogEventKey.SCANMY_WARNING_PERSONALIZE;
                        eventType = LcdvLogEventType.SCANMY_TYPE_WARNING_PERSONALIZE;
                    }
                    LcdvLogEventService.getInstance().pushEvent(eventCode, eventType, this.lcdvResolverResult, this.logEventGroupRulesValue.toString(), this.logEventAttributes.toString(), lcdvData);
                }

                // Reports an error both when no group matched and there is no default, and when
                // the chosen group or default has a null value. The error event type is derived
                // from the family type except in the personalised pass.
                if (!ruleFound || value == null) {
                    LcdvLogEventKey eventCode = LcdvLogEventKey.SCANMY_ERROR_SELECTION;
                    LcdvLogEventType eventType = LcdvLogEventType.getLogEventTypeByType(familyRule.type);

                    if (isPersonalize == true) {
                        eventCode = LcdvLogEventKey.SCANMY_ERROR_PERSONALIZE;
                        eventType = LcdvLogEventType.SCANMY_TYPE_ERROR_PERSONALIZE;
                    }
                    LcdvLogEventService.getInstance().pushEvent(eventCode, eventType, this.lcdvResolverResult, this.logEventGroupRulesValue.toString(), this.logEventAttributes.toString(), lcdvData);
                } else {
                    // Overwrites any value stored for this family type earlier, including one from
                    // a previous call.
                    lcdvResolverResult.put(familyRule.type, value);
                }
            }
        }

        LcdvResult result = new LcdvResult();
        // The result shares the service's map rather than holding a copy, so later resolves change
        // the map seen by earlier results.
        result.lcdvResolverResult = this.lcdvResolverResult;
        result.logEventAttributes = this.logEventAttributes.toString();
        result.logEventGroupRulesValue = this.logEventGroupRulesValue.toString();

        return result;
    }

    /**
     * A group passes only if every rule passes. A rule whose attribut has no registered resolver
     * still counts toward ruleSize but never toward validRuleCount, so it makes the group fail. A
     * group with no rules gives 0 == 0 and passes. The returned object is the last resolver's
     * result with its result flag replaced by the group verdict.
     */
    private LcdvRuleResult testResolvers(LcdvInfo lcdvInfo, GroupRules groupRule, Map<String, String> mapResult) {
        LcdvRuleResult result = new LcdvRuleResult();
        StringBuilder logEventAttributes = new StringBuilder();

        int ruleSize = groupRule.rules.size();
        int validRuleCount = 0;

        for (Rule rule : groupRule.rules) {
            if (resolversMap.containsKey(rule.attribut)) {
                AbstractRuleResolver resolver = resolversMap.get(rule.attribut);
                result = resolver.test(lcdvInfo, rule, mapResult);
                if (result.result) {
                    validRuleCount++;
                }
                // Builds entries such as "DDI_carburanttype:05;", one per evaluated rule, whether
                // or not that rule passed.
                logEventAttributes.append(rule.attribut).append(":").append(result.value).append(";");
            }
        }
        if (ruleSize > 0 && validRuleCount > 0 && !logEventAttributes.toString().isEmpty()) {
            logEventAttributes.toString().equals("");
        }

        // On log les groupes dont toutes les règles sont valides
        if (ruleSize == validRuleCount) {
            this.logEventAttributes.append(logEventAttributes);
            this.logEventGroupRulesValue.append(logEventAttributes);
        }

        result.result = ruleSize == validRuleCount;
        return result;
    }
}
