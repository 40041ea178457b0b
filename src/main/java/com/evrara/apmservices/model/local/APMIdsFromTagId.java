/*
 * Resolves a tag id, for a given user, to the generosity it triggers, along with the ids of the
 * status and challenge, or the trophy category and trophy, that hold it. When the user has a
 * journey, it first scans the challenges of the user's status and of higher statuses, then the
 * unfinished trophies, and packs the ids it found into a new instance. When there is no journey,
 * it falls back to the shared generosity list and lets each generosity build the result from the
 * tag and the string map. isIdsValid tells whether a usable generosity id was found.
 */
package com.evrara.apmservices.model.local;

import com.evrara.apmservices.model.APMGenerosities;
import com.evrara.apmservices.model.APMGenerosity;
import com.evrara.apmservices.model.APMUser;
import com.evrara.apmservices.model.category_trophy.APMCategoriesTrophy;
import com.evrara.apmservices.model.category_trophy.APMCategoryTrophy;
import com.evrara.apmservices.model.challenge.APMChallenge;
import com.evrara.apmservices.model.status.APMUserStatus;
import com.evrara.apmservices.model.status.APMUserStatuses;
import com.evrara.apmservices.model.trophy.APMTrophy;
import com.evrara.apmservices.model.user_journey.APMUserJourney;
import com.evrara.apmservices.sdk.APMServicesPublic;
import com.evrara.apmservices.utils.APMServicesUtils;

import java.util.HashMap;
import java.util.Iterator;

public class APMIdsFromTagId {
    private static final long serialVersionUID = 1L;
    public int generosityId = -1;
    public int userStatusId = -1;
    public int challengeId = -1;
    public int categoryTrophyId = -1;
    public int trophyId = -1;
    public int ruleId = -1;

    public static APMIdsFromTagId findIdsFromTagId(String tagId, HashMap<String, String> stringMap, APMUser user) {
        APMIdsFromTagId response = null;

        // A null user gives null.
        if (user == null)
            return response;

        APMUserJourney userJourney = user.getUserJourney();
        if (userJourney != null) {
            int generosityId = -1;
            int currentStatusId = -1;
            int currentChallengeId = -1;

            APMUserStatuses userStatuses = userJourney.getUserStatuses();
            Integer status = user.getStatus();
            // If the user has no status, or the journey has no statuses, the challenge search is
            // skipped and only trophies are searched.
            if ((userStatuses != null) && (status != null)) {
                for (APMUserStatus userStatus : userStatuses) {
                    // Statuses below the user's are skipped. The rest are visited in list order,
                    // so the first match in that order wins.
                    if (status <= userStatus.getIdentifiant()) {
                        for (APMChallenge challenge : userStatus.getChallenges()) {
                            if (challenge.getGenerosities() == null) {
                                continue;
                            }
                            for (APMGenerosity generosity : challenge.getGenerosities()) {
                                boolean playableForThisLevel = false;
                                // A generosity counts for this level when its status is the user's
                                // own, or when the status is higher and the generosity's offset
                                // equals that fixed constant, which the log calls playable for all
                                // levels.
                                if (status == userStatus.getIdentifiant() || (status < userStatus.getIdentifiant() && generosity.getOffset() == 9.999999999999E12)) {
                                    playableForThisLevel = true;
                                    if (status < userStatus.getIdentifiant()) {
                                        APMServicesUtils.debugLog("This challenge : " + challenge.getLabel() + " is playable for all levels");
                                    }
                                }

                                if (playableForThisLevel && generosity.isPlayableForChallenge(tagId)) {
                                    APMServicesUtils.debugLog("Generosity found : " + generosity.getGenerosityMsg());
                                    APMServicesUtils.debugLog("for challenge : " + challenge.getLabel());
                                    currentStatusId = userStatus.getIdentifiant();
                                    currentChallengeId = challenge.getIdentifiant();
                                    generosityId = generosity.getGenerosityID();
                                    break;
                                }
                            }
                            // The outer loops stop only when both ids are positive. A match under
                            // a status or challenge whose id is 0 or less does not end the search,
                            // and a later match can overwrite generosityId.
                            if (currentStatusId > 0 && currentChallengeId > 0)
                                break;

                        }
                        if (currentStatusId > 0 && currentChallengeId > 0)
                            break;
                    }
                }
            }

            int currentCategoryTrophyId = -1;
            int currentTrophyId = -1;


            // The trophy search runs even after a challenge match, and a trophy match overwrites
            // generosityId. The result then pairs the challenge's status and challenge ids with
            // the trophy's generosity.
            APMCategoriesTrophy categoriesTrophy = userJourney.getCategoriesTrophy();
            if ((categoriesTrophy != null)) {
                for (APMCategoryTrophy categoryTrophy : categoriesTrophy) {
                    if (categoryTrophy.getTrophies() == null) {
                        continue;
                    }
                    for (APMTrophy trophy : categoryTrophy.getTrophies()) {
                        // Trophies that are already done are skipped.
                        if (!trophy.isDone()) {
                            for (APMGenerosity generosity : trophy.getGenerosities()) {

                                if (generosity.isPlayableForTrophy(tagId)) {
                                    APMServicesUtils.debugLog("Generosity found : " + generosity.getGenerosityMsg());
                                    APMServicesUtils.debugLog("for trophy : " + trophy.getLabel());
                                    currentCategoryTrophyId = categoryTrophy.getIdentifiant();
                                    currentTrophyId = trophy.getIdentifiant();
                                    generosityId = generosity.getGenerosityID();
                                    break;
                                }
                            }
                            if (currentCategoryTrophyId > 0 && currentTrophyId > 0)
                                break;
                        }
                    }
                    if (currentCategoryTrophyId > 0 && currentTrophyId > 0)
                        break;
                }
            }

            // A result is built only when some generosity matched; otherwise null is returned. Ids
            // that found no match stay -1, so a trophy-only match gives userStatusId and
            // challengeId of -1. ruleId is never set on this path.
            if (generosityId != -1) {
                response = new APMIdsFromTagId();
                response.generosityId = generosityId;
                response.userStatusId = currentStatusId;
                response.challengeId = currentChallengeId;
                response.categoryTrophyId = currentCategoryTrophyId;
                response.trophyId = currentTrophyId;
            }
        } else {

            APMGenerosities inGenerosities = APMServicesPublic.sharedInstance().getGenerosities();
            if (inGenerosities != null) {
                Iterator lIterator = inGenerosities.iterator();

                while (lIterator.hasNext()) {
                    APMGenerosity lGenerosity = (APMGenerosity) lIterator.next();
                    // Each generosity returns its own candidate, which may be null.
                    response = lGenerosity.isGenerosityMatchesTagId(tagId, stringMap);

                    // The loop stops at the first valid candidate. Otherwise response keeps the
                    // last candidate returned, which may be null or invalid, so callers still need
                    // isIdsValid.
                    if ((response != null) && response.isIdsValid())
                        break;
                }
            }
        }
            return response;
    }

    /**
     * Only a positive generosity id counts; both the -1 default and 0 fail.
     */
    public boolean isIdsValid() {
        return (generosityId > 0);
    }

}
