package com.evrara.apmservices.utils.model.status;

import com.evrara.apmservices.model.APMUser;
import com.evrara.apmservices.model.status.APMUserStatus;
import com.evrara.apmservices.model.status.APMUserStatuses;

public class APMUserStatusUtils {
    /**
     * Expects user, its journey and its statuses to be non-null. Returns the position of the
     * user's status id in the journey list, or -1 when that id is not there.
     */
    public static int currentStatusIndex(APMUser user){
        int statusId = user.getStatus();
        APMUserStatuses userStatuses = user.getUserJourney().getUserStatuses();
        for(int i = 0 ; i < userStatuses.size() ; i++){
            if(userStatuses.get(i).getIdentifiant() == statusId){
                return i;
            }
        }
        return -1;
    }

    /**@hidden @exclude*/
    public static APMUserStatus nextStatusForUser(int userStatusId, APMUserStatuses userStatuses){
        APMUserStatus userStatus = null;
        if(userStatuses != null){
            userStatus = userStatuses.nextStatusForUser(userStatusId);
        }

        return userStatus;
    }

    /**
     * get the next status from the current status
     * @param currentStatus
     * @param userStatuses
     * @return APMUserStatus used to know the next step in the user journey.
     */
    public static APMUserStatus nextStatusFromCurrentStatus(APMUserStatus currentStatus, APMUserStatuses userStatuses){
        APMUserStatus userStatus = null;
        if(userStatuses != null){
            userStatus = userStatuses.nextStatusFromCurrentStatus(currentStatus);
        }

        return userStatus;
    }

    /**get the status from status id
     * @param statusId
     * @param userStatuses
     * @return APMUserStatus
     */
    public static APMUserStatus statusFromId(int statusId, APMUserStatuses userStatuses){
        APMUserStatus userStatus = null;
        if(userStatuses != null){
            userStatus = userStatuses.statusFromId(statusId);
        }

        return userStatus;
    }
}
