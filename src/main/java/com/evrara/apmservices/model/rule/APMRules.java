/*
 * An ordered list of rules that supports copying, element-by-element equality, parsing from a JSON
 * array and lookup by id.
 */
package com.evrara.apmservices.model.rule;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class APMRules extends ArrayList<APMRule> implements Serializable {

    private static final long serialVersionUID = 1L;

    public APMRules() {
        super();
    }

    /**
     * Adds a copy of each rule made with APMRule.copy, so the two lists hold separate rule
     * objects. A null argument gives an empty list.
     */
    public APMRules(APMRules rules) {
        this();
        if (rules!=null) {
            for (APMRule aotRule: rules) {
                this.add(aotRule.copy());
            }
        }
    }

    /**
     * Public Methods
     */

    public APMRules copy() {
        APMRules aotRules = new APMRules(this);
        return aotRules;
    }

    /**
     * Equal when the other object has the same class and the rules match pair by pair in the same
     * order, using APMRule.equals, which ignores triggeredAt.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass())
            return false;
        if (! (o instanceof ArrayList)) {
            return false;
        }
        ArrayList<APMRule>rules = (ArrayList<APMRule>) o;
        if (rules.size()!=this.size()) {
            return false;
        }
        for (int i=0; i<this.size(); i++) {
            if (! rules.get(i).equals(this.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Appends after any existing rules. An exception stops parsing at the failing entry and keeps
     * the rules already added.
     */
    public void initWithJSONArray(JSONArray arrayRules) {
        try {
            for (int i = 0; i < arrayRules.length(); i++) {
                JSONObject objRule = arrayRules.getJSONObject(i);
                APMRule rule = new APMRule();
                rule.updateWithJSONObject(objRule);
                this.add(rule);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first rule with the given id, or null. Passing -1 matches the first rule whose
     * id was never set.
     */
    public APMRule ruleFromId(int idToFind) {
        for (APMRule rule: this) {
            if (rule.getIdentifiant() == idToFind) {
                return rule;
            }
        }
        return null;
    }

}
