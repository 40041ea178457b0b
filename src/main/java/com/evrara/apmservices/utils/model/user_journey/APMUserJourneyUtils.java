package com.evrara.apmservices.utils.model.user_journey;

import com.evrara.apmservices.model.APMUser;
import com.evrara.apmservices.model.category_trophy.APMCategoryTrophy;
import com.evrara.apmservices.model.challenge.APMChallenge;
import com.evrara.apmservices.model.status.APMUserStatus;
import com.evrara.apmservices.model.trophy.APMTrophy;
import com.evrara.apmservices.model.user_journey.APMUserJourney;
import com.evrara.apmservices.sdk.APMSdk;
import com.evrara.apmservices.utils.APMServicesUtils;
import com.evrara.apmservices.utils.model.categories_trophy.APMCategoriesTrophyUtils;
import com.evrara.apmservices.utils.model.challenges.APMChallengesUtils;
import com.evrara.apmservices.utils.model.status.APMUserStatusUtils;
import com.evrara.apmservices.utils.model.trophies.APMTrophiesUtils;

import java.util.Date;

/**
 * Looks up completed challenges and trophies, and compares the SDK's previous and current user to
 * detect journey updates.
 */
public class APMUserJourneyUtils {
    /**
     * getChallengeWithStatusId : get a specific valid challenge
     * @param statusId : status identifier of challenge
     * @param challengeId : challenge identifier
     * @param userJourney : user journey
     * @return APMChallenge : challenge corresponding to the challenge identifier which is valid (challenge.isDone())
     * */
    public static APMChallenge getChallengeWithStatusId(int statusId, int challengeId, APMUserJourney userJourney){
        APMChallenge challenge = null;
        // Ids must be positive. A zero or negative id, or a null journey, gives null without any
        // lookup.
        if(statusId > 0 && challengeId > 0 && userJourney != null){
            APMUserStatus userStatus = APMUserStatusUtils.statusFromId(statusId,userJourney.getUserStatuses());
            if(userStatus != null){
                challenge = APMChallengesUtils.challengeFromId(challengeId,userStatus.getChallenges());
                // A challenge that exists but is not done is treated as absent, so callers only
                // ever get completed challenges.
                if(challenge == null || !challenge.isDone()){
                    challenge = null;
                }
            }
        }

        return challenge;
    }

    /**
     * getTrophyWithCategoryTrophyId : get a specific valid trophy
     * @param categoryTrophyId : category trophy identifier of trophy
     * @param trophyId : trophy identifier
     * @param userJourney : user journey
     * @return APMTrophy : trophy corresponding to the trophy identifier which is valid (trophy.isDone())
     * */
    public static APMTrophy getTrophyWithCategoryTrophyId(int categoryTrophyId, int trophyId, APMUserJourney userJourney){
        APMTrophy trophy = null;
        // Same rule as for challenges: non-positive ids or a null journey give null.
        if(categoryTrophyId > 0 && trophyId > 0 && userJourney != null){
            APMCategoryTrophy categoryTrophy = APMCategoriesTrophyUtils.categoryTrophyFromId(categoryTrophyId,userJourney.getCategoriesTrophy());
            if(categoryTrophy != null){
                trophy = APMTrophiesUtils.trophyFromId(trophyId,categoryTrophy.getTrophies());
                // A trophy that is not done is returned as null, like a missing one.
                if(trophy == null || !trophy.isDone()){
                    trophy = null;
                }
            }
        }

        return  trophy;
    }

    /**
     * haveNewStatusUserJourney : test if there is any modification in user statuses
     * @return boolean : true if there is any modification in user statuses, else return false
     */

    public static boolean haveNewStatusUserJourney(){
        // Compares the user APMSdk holds as old with its current user.
        APMUser oldUser = APMSdk.getInstance().getOldUser();
        APMUser newUser = APMSdk.getInstance().getUser();
        return haveNewStatusUserJourney(oldUser, newUser);
    }

    /**
     * haveNewStatusUserJourney : test if there is any modification in user statuses
     * @param oldUser : previous user
     * @param newUser : new user
     * @return boolean : true if there is any modification in user statuses, else return false
     */

    public static boolean haveNewStatusUserJourney(APMUser oldUser, APMUser newUser){
        if(oldUser != null && newUser != null) {
            APMUserJourney oldUserJourney = oldUser.getUserJourney();
            // Only the old journey is null-checked. When it exists, newUser.getUserJourney() must
            // not be null.
            if(oldUserJourney != null) {
                Date oldStatusesUpdatedAt = oldUserJourney.getUserStatusesUpdatedAt();
                APMServicesUtils.debugLog("oldStatusesUpdatedAt : " + oldStatusesUpdatedAt);
                Date statusesUpdatedAt = newUser.getUserJourney().getUserStatusesUpdatedAt();
                APMServicesUtils.debugLog("statusesUpdatedAt : " + statusesUpdatedAt);

                // A missing timestamp on either side counts as no change.
                if (oldStatusesUpdatedAt != null && statusesUpdatedAt != null) {
                    // Only a strictly later new timestamp counts. Equal times, e.g. both 1000 ms,
                    // return false; an older new time also returns false.
                    if (oldStatusesUpdatedAt.getTime() < statusesUpdatedAt.getTime()) {
                        return true;
                    }
                }

            }
        }

        return false;
    }

    /**
     * haveNewTrophiesUserJourney : test if there is any modification in trophies
     * @return boolean : true if there is any modification in trophies, else return false
     */

    public static boolean haveNewTrophiesUserJourney(){
        APMUser oldUser = APMSdk.getInstance().getOldUser();
        APMUser newUser = APMSdk.getInstance().getUser();
        return haveNewTrophiesUserJourney(oldUser, newUser);
    }

    /**
     * haveNewTrophiesUserJourney : test if there is any modification in trophies
     * @param oldUser : previous user
     * @param newUser : new user
     * @return boolean : true if there is any modification in trophies, else return false
     */

    public static boolean haveNewTrophiesUserJourney(APMUser oldUser, APMUser newUser){
        if(oldUser != null && newUser != null) {
            APMUserJourney oldUserJourney = oldUser.getUserJourney();
            if(oldUserJourney != null) {
                // Same test as for statuses, using the category trophy journey timestamps.
                Date oldTrophiesUpdatedAt = oldUserJourney.getCategoriesTrophyJourneyUpdatedAt();
                APMServicesUtils.debugLog("oldTrophiesUpdatedAt : " + oldTrophiesUpdatedAt);
                Date trophiesUpdatedAt = newUser.getUserJourney().getCategoriesTrophyJourneyUpdatedAt();
                APMServicesUtils.debugLog("trophiesUpdatedAt : " + trophiesUpdatedAt);

                if (oldTrophiesUpdatedAt != null && trophiesUpdatedAt != null) {
                    if (oldTrophiesUpdatedAt.getTime() < trophiesUpdatedAt.getTime()) {
                        return true;
                    }
                }

            }
        }

        return false;
    }

    /**
     * haveNewUserJourney : test if there is any modification in user statuses or trophies
     * @return boolean : true if there is any modification in user statuses or trophies, else return false
     */

    public static boolean haveNewUserJourney(){
        APMUser oldUser = APMSdk.getInstance().getOldUser();
        APMUser newUser = APMSdk.getInstance().getUser();
        return haveNewUserJourney(oldUser, newUser);
    }

    /**
     * haveNewUserJourney : test if there is any modification in user statuses or trophies
     * @param oldUser : previous user
     * @param newUser : new user
     * @return boolean : true if there is any modification in user statuses or trophies, else return false
     */

    public static boolean haveNewUserJourney(APMUser oldUser, APMUser newUser){
        // Short-circuits: when statuses changed, the trophy check and its debug logs are skipped.
        return haveNewStatusUserJourney(oldUser, newUser) || haveNewTrophiesUserJourney(oldUser, newUser);
    }
}
