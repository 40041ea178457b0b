/*
 * A list of challenges that is filled from a JSON array, deep-copied element by element, searched
 * by id, split by the super flag and compared in order with another list. Element equality comes
 * from APMChallenge.equals, so two lists are equal only when they hold equal challenges in the
 * same positions.
 */
package com.evrara.apmservices.model.challenge;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class APMChallenges extends ArrayList<APMChallenge> implements Serializable {
    private static final long serialVersionUID = 1;

    public APMChallenges() {
        super();
    }

    public APMChallenges(APMChallenges challenges) {
        this();

        if (challenges != null) {
            for (APMChallenge challenge : challenges) {
                this.add(challenge.copy());
            }
        }
    }

    /**
     * Returns the first challenge with the given id, or null; later duplicates are never reached.
     */
    public APMChallenge challengeFromId(int id) {
        APMChallenge challenge = null;

        for (APMChallenge challengeTmp : this) {
            if (challengeTmp.getIdentifiant() == id) {
                challenge = challengeTmp;
                break;
            }
        }

        return challenge;
    }

    public APMChallenges copy() {
        return new APMChallenges(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!(o instanceof ArrayList)) return false;

        ArrayList challenges = (ArrayList) o;

        if (challenges.size() != this.size()) {
            return false;
        }

        for (int i = 0; i < this.size(); i++) {
            if (challenges.get(i).equals(this.get(i)) == false) {
                return false;
            }
        }

        return true;
    }

    /**
     * Builds a new list holding the same challenge objects, not copies, whose isSuper equals the
     * argument, so changes made through the result show in this list too.
     */
    public APMChallenges getChallenges(boolean isSuper) {
        APMChallenges challenges = new APMChallenges();

        for (APMChallenge challenge : this) {
            if (isSuper == challenge.isSuper()) {
                challenges.add(challenge);
            }
        }

        return challenges;
    }

    /**
     * Builds each challenge from the defaults and then applies its JSON. A null array or a
     * non-object element stops the loop, the exception is printed, and the challenges added before
     * it stay in the list.
     */
    public void initWithJSONArray(JSONArray jsonArray) {
        try {
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                APMChallenge challenge = new APMChallenge();

                challenge.updateWithJSONObject(jsonObject);

                this.add(challenge);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
