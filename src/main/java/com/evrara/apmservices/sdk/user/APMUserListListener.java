package com.evrara.apmservices.sdk.user;

import com.evrara.apmservices.model.APMUsers;
import com.evrara.apmservices.sdk.error.APMErrorListener;

/**
 * {@code APMUserListListener} called back by the user list request.
 *
 */
public interface APMUserListListener extends APMErrorListener {
    
    /**
     * called when success
     * @param users {@link APMUsers} object containing users informations
     */
    void userListSuccess(APMUsers users);

}
