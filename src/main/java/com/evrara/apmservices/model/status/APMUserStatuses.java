/*
 * An ordered list of user statuses in which list position defines progression: the status after a
 * given one is the element that follows it. It can be filled from a JSON array, deep-copied
 * element by element, and searched by status id.
 */
package com.evrara.apmservices.model.status;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;

public class APMUserStatuses extends ArrayList<APMUserStatus> implements Serializable {

    private static final long serialVersionUID = 1L;

    public APMUserStatuses() {
        super();
    }

    /**
     * Each element is copied with APMUserStatus.copy, so the new list shares no status objects
     * with the source.
     */
    public APMUserStatuses(APMUserStatuses userStatuses) {
        this();
        if (userStatuses != null) {
            for (APMUserStatus us : userStatuses) {
                this.add(us.copy());
            }
        }
    }

    public APMUserStatuses copy() {
        return new APMUserStatuses(this);
    }

    /**
     * Appends to any existing contents. Any exception, such as an element that is not an object,
     * stops the loop and is printed, and the statuses added so far stay in the list.
     */
    public void initWithJSONArray(JSONArray ja) {
        try {
            for (int i = 0; i < ja.length(); i++) {
                APMUserStatus userStatus = new APMUserStatus();
                userStatus.updateWithJSONObject(ja.getJSONObject(i));
                this.add(userStatus);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public APMUserStatus nextStatusForUser(int statusId) {
        APMUserStatus current = this.statusFromId(statusId);
        if (current != null) {
            return nextStatusFromCurrentStatus(current);
        }
        return null;
    }

    /**
     * Matching is by id, not by reference, and only the first match counts. With ids [3, 5, 8],
     * current 5 gives 8, current 8 gives null because it is last, and an id not in the list also
     * gives null.
     */
    public APMUserStatus nextStatusFromCurrentStatus(APMUserStatus currentStatus) {

        int size = this.size();
        for (int i = 0; i < size; i++) {
            APMUserStatus userStatus = this.get(i);

            // Retrieve right current status
            if (userStatus.getIdentifiant() != currentStatus.getIdentifiant())
                continue;
            // Retrieve next status
            if ((i + 1) < size) {
                return this.get(i + 1);
            }
            break;
        }
        return null;
    }

    /**
     * Returns the first status whose id matches, or null when none does.
     */
    public APMUserStatus statusFromId(int statusId) {
        for (APMUserStatus status : this) {
            if (status.getIdentifiant() == statusId) {
                return status;
            }
        }
        return null;
    }
}
