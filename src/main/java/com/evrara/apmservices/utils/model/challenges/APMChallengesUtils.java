/*
 * Static helpers that pass challenge lookups on to an APMChallenges collection and tolerate a null
 * collection.
 */
package com.evrara.apmservices.utils.model.challenges;

import com.evrara.apmservices.model.challenge.APMChallenge;
import com.evrara.apmservices.model.challenge.APMChallenges;

public class APMChallengesUtils {

    //
    // Static methods
    //

    public static APMChallenge challengeFromId(int id, APMChallenges arrChallenges) {
        return (arrChallenges != null ? arrChallenges.challengeFromId(id) : null);
    }

    /**
     * Returns a fresh empty APMChallenges when the input is null; otherwise returns whatever
     * getChallenges(filter) gives for the input.
     */
    public static APMChallenges getChallengesFromChallenges(APMChallenges arrChallenges, boolean filter) {

        // Init result
        APMChallenges retour = new APMChallenges();

        // Get challenge
        if (arrChallenges != null)
            retour = arrChallenges.getChallenges(filter);

        // Return result
        return retour;
    }

}
