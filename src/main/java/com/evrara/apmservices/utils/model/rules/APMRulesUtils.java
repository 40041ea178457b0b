/*
 * Looks up rules in an APMRules collection, either by id or by picking the first playable rule
 * whose filters all accept a map of properties. Matching walks the rules in iteration order and
 * returns the first one that passes, so the collection's order decides which rule wins when
 * several could match. Each filter is checked against the property with the same key, using the
 * filter's regex and flags.
 */
package com.evrara.apmservices.utils.model.rules;

import com.evrara.apmservices.model.rule.APMRule;
import com.evrara.apmservices.model.rule.APMRules;
import com.evrara.apmservices.model.rule.filter.APMFilter;
import com.evrara.apmservices.model.rule.filter.APMFilters;
import com.evrara.apmservices.utils.APMServicesUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class APMRulesUtils {
    /**@hidden @exclude*/
    public static APMRule ruleFromId(int id, APMRules rules){
        // A null collection gives null without calling into it; otherwise the result is whatever
        // the collection's own ruleFromId returns.
        APMRule rule = null;
        if(rules != null){
            rule = rules.ruleFromId(id);
        }

        return rule;
    }

    /**@hidden @exclude*/
    public static APMRule ruleWithProperties(HashMap<String,String> properties, APMRules rules){
        // A null or empty rule set returns null at once, before any properties are read.
        if(rules != null && rules.size() > 0){
            //loop for all rules
            for (APMRule rule:rules) {
                APMFilters filters = rule.getFilters();
                //only a playable rule can match; a rule without filters matches any properties,
                //otherwise properties.size() must be at least filters.size()
                boolean ruleIsSame = false;
                if (rule.isPlayable()) {
                    if (filters == null || filters.size() == 0) {
                        ruleIsSame = true;
                    }
                    else if(properties != null && properties.size() >= filters.size()) {
                        ruleIsSame = true;
                        // ruleIsSame starts true, and every filter must then find a property with
                        // the same key whose value fully matches the filter's regex; the first
                        // filter that fails clears it.
                        for (APMFilter filter : filters) {
                            boolean filterIsSameAtProperty = false;
                            for (Map.Entry<String, String> property : properties.entrySet()) {
                                String key = property.getKey();
                                //test if filter key and property key are the same
                                if (filter.getCode().equals(key)) {
                                    String value = property.getValue();
                                    filterIsSameAtProperty = true;
                                    
                                    //test if property match with filter
                                    String valueRegex = filter.getRegex();
                                    // The flags string is turned into Pattern option bits, and the
                                    // pattern is compiled again on every check rather than cached.
                                    int options = APMServicesUtils.regexOptionsFromStrFlags(filter.getFlags());
                                    Pattern valuePatern = Pattern.compile(valueRegex, options);
                                    Matcher valueMat = valuePatern.matcher(value);
                                    // matches() needs the whole value to fit the regex, so regex
                                    // "ab" rejects value "abc", while find() would accept it.
                                    if(!valueMat.matches()){
                                        ruleIsSame = false;
                                        break;
                                    }
                                }
                            }

                            // A filter fails the rule either through a regex mismatch or because
                            // no property carried its key, for example a filter coded "country"
                            // against properties holding only "city".
                            if(!ruleIsSame || !filterIsSameAtProperty){
                                ruleIsSame = false;
                                break;
                            }
                        }
                    }
                }

                //if this rule matches the properties
                if(ruleIsSame){
                    // The first rule to pass is returned, and later rules are never examined.
                    return rule;
                }
            }
        }
        return null;
    }
}
