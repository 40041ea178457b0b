/*
 * Callbacks a client implements to learn the SDK's state (disabled, loading, or ready with an
 * initial-level flag) and a user's gains: a challenge, a level status, points or a trophy, each
 * delivered along with the user.
 */
package com.evrara.apmservices.sdk;

import com.evrara.apmservices.model.APMEarn;
import com.evrara.apmservices.model.APMUser;
import com.evrara.apmservices.model.challenge.APMChallenge;
import com.evrara.apmservices.model.status.APMUserStatus;
import com.evrara.apmservices.model.trophy.APMTrophy;

public interface APMServicesListener
{
    void apmServicesDisable();
    void apmServicesOnLoading();
    void apmServicesReady(boolean _isInitialLevel);
    void apmServicesUserWinChallenge(APMChallenge _challenge, APMUser _user);
    void apmServicesUserWinLevel(APMUserStatus _usedStatus, APMUser _user);
    void apmServicesUserWinPoints(APMEarn earn, APMUser _user);
    void apmServicesUserWinTrophy(APMTrophy _trophy, APMUser _user);
}
