/*
 * Bundles a user's status list and trophy-category list, each paired with the date it was last
 * updated. A journey is built empty, from another journey, or from JSON. Copying is split into a
 * status half and a trophy half so a caller can take one part from another journey while keeping
 * the other. toJSONObject and updateWithJSONObject use the same four keys, with null fields left
 * out of the output.
 */
package com.evrara.apmservices.model.user_journey;

import com.evrara.apmservices.model.abs.APMModel;
import com.evrara.apmservices.model.category_trophy.APMCategoriesTrophy;
import com.evrara.apmservices.model.category_trophy.APMCategoryTrophy;
import com.evrara.apmservices.model.status.APMUserStatus;
import com.evrara.apmservices.model.status.APMUserStatuses;
import com.evrara.apmservices.utils.APMReactUtils;
import com.evrara.apmservices.utils.APMServicesDataUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class APMUserJourney extends APMModel implements Serializable {

    public static final String APM_K_USER_JOURNEY_USER_STATUS = "status";
    public static final String APM_K_USER_JOURNEY_USER_STATUS_UPDATED_AT = "statusUpdatedAt";
    public static final String APM_K_USER_JOURNEY_CATEGORIES_TROPHIES = "categories";
    public static final String APM_K_USER_JOURNEY_CATEGORIES_TROPHIES_JOURNEY_UPDATED_AT = "categoriesUpdatedAt";

    private APMUserStatuses userStatuses;
    private Date userStatusesUpdatedAt;
    private APMCategoriesTrophy categoriesTrophy;
    private Date categoriesTrophyJourneyUpdatedAt;

    public APMUserJourney() {
        super();
        this.userStatuses = null;
        this.userStatusesUpdatedAt = null;
        this.categoriesTrophy = null;
        this.categoriesTrophyJourneyUpdatedAt = null;
    }

    /**
     * Runs both halves of the copy on a blank journey, which yields a deep copy of journey, or an
     * all-null journey when journey is null.
     */
    public APMUserJourney(APMUserJourney journey) {
        this();
        this.copyStatus(journey);
        this.copyTrophies(journey);
    }

    public APMUserJourney(JSONObject jsonObject) {
        this();
        this.updateWithJSONObject(jsonObject);
    }

    public APMUserJourney copy() {
        return new APMUserJourney(this);
    }

    /**
     * Replaces the status list and its date with copies from journey; a null in journey leaves
     * this journey's value unchanged instead of clearing it, and the list and date are duplicated
     * so later edits to either journey do not reach the other.
     */
    public void copyStatus(APMUserJourney journey) {
        if (journey != null) {
            if (journey.userStatuses != null)
                this.userStatuses = journey.userStatuses.copy();
            if (journey.userStatusesUpdatedAt != null)
                this.userStatusesUpdatedAt = (Date) journey.userStatusesUpdatedAt.clone();
        }
    }

    /**
     * Same rule as copyStatus, applied to the trophy categories and their update date.
     */
    public void copyTrophies(APMUserJourney journey) {
        if (journey != null) {
            if (journey.categoriesTrophy != null)
                this.categoriesTrophy = journey.categoriesTrophy.copy();
            if (journey.categoriesTrophyJourneyUpdatedAt != null)
                this.categoriesTrophyJourneyUpdatedAt = (Date) journey.categoriesTrophyJourneyUpdatedAt.clone();
        }
    }

    public APMCategoriesTrophy getCategoriesTrophy() {
        return categoriesTrophy;
    }

    public Date getCategoriesTrophyJourneyUpdatedAt() {
        return categoriesTrophyJourneyUpdatedAt;
    }

    public APMUserStatuses getUserStatuses() {
        return userStatuses;
    }

    public Date getUserStatusesUpdatedAt() {
        return userStatusesUpdatedAt;
    }

    public void setCategoriesTrophy(APMCategoriesTrophy categoriesTrophy) {
        this.categoriesTrophy = categoriesTrophy;
    }

    public void setCategoriesTrophyJourneyUpdatedAt(Date categoriesTrophyJourneyUpdatedAt) {
        this.categoriesTrophyJourneyUpdatedAt = categoriesTrophyJourneyUpdatedAt;
    }

    public void setUserStatuses(APMUserStatuses userStatuses) {
        this.userStatuses = userStatuses;
    }

    public void setUserStatusesUpdatedAt(Date userStatusesUpdatedAt) {
        this.userStatusesUpdatedAt = userStatusesUpdatedAt;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        // Starts from the base model's JSON and adds each non-null part; lists go through
        // toJSONArray and dates become millisecond timestamps.
        JSONObject jsonObject = super.toJSONObject();

        if (this.userStatuses != null)
            jsonObject.put(APM_K_USER_JOURNEY_USER_STATUS, APMReactUtils.toJSONArray(this.userStatuses));
        if (this.userStatusesUpdatedAt != null)
            jsonObject.put(APM_K_USER_JOURNEY_USER_STATUS_UPDATED_AT, APMReactUtils.timestampMilliSecondsFromDate(this.userStatusesUpdatedAt));
        if (this.categoriesTrophy != null)
            jsonObject.put(APM_K_USER_JOURNEY_CATEGORIES_TROPHIES, APMReactUtils.toJSONArray(this.categoriesTrophy));
        if (this.categoriesTrophyJourneyUpdatedAt != null)
            jsonObject.put(APM_K_USER_JOURNEY_CATEGORIES_TROPHIES_JOURNEY_UPDATED_AT, APMReactUtils.timestampMilliSecondsFromDate(this.categoriesTrophyJourneyUpdatedAt));

        return jsonObject;
    }

    public void updateWithJSONObject(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Unlike APMTrophy, each lookup gets null as its fallback argument instead of the
            // current field, and all four fields are reassigned, so an update replaces the whole
            // journey with what the helpers return for this object.
            this.userStatuses = (APMUserStatuses) APMServicesDataUtils.arrayForKey(jsonObject, APM_K_USER_JOURNEY_USER_STATUS, null, APMUserStatus.class);
            this.userStatusesUpdatedAt = APMServicesDataUtils.dateFromTimestampForKey(jsonObject, APM_K_USER_JOURNEY_USER_STATUS_UPDATED_AT, null);
            // The category list is read as APMCategoryTrophy elements and cast to
            // APMCategoriesTrophy.
            this.categoriesTrophy = (APMCategoriesTrophy) APMServicesDataUtils.arrayForKey(jsonObject, APM_K_USER_JOURNEY_CATEGORIES_TROPHIES, null, APMCategoryTrophy.class);
            this.categoriesTrophyJourneyUpdatedAt = APMServicesDataUtils.dateFromTimestampForKey(jsonObject, APM_K_USER_JOURNEY_CATEGORIES_TROPHIES_JOURNEY_UPDATED_AT, null);
        }
    }


}
