/*
 * Static user-account facade that forwards connect, save, delete and logout requests to
 * APMServicesUser or to the private manager. Each call except userDelete first checks
 * APMPrivateManager.isEnvironmentValid(), and when that fails it returns without calling anything,
 * so the listener is never invoked. Deletion chains into logout, and logout runs on the manager's
 * handler followed by a badge refresh.
 */
package com.evrara.apm.sdk.service;

import com.evrara.apm.sdk.APMPrivateManager;
import com.evrara.apmservices.model.APMUser;
import com.evrara.apmservices.net.APMException;
import com.evrara.apmservices.sdk.user.APMServicesUser;
import com.evrara.apmservices.sdk.user.APMUserConnectListener;
import com.evrara.apmservices.sdk.user.APMUserDeleteListener;
import com.evrara.apmservices.sdk.user.APMUserLogoutListener;
import com.evrara.apmservices.sdk.user.APMUserSaveListener;

import java.util.HashMap;

public class APMUIServicesUser {

    /**
     * Passes the caller's listener straight through, without the wrapper the other connect
     * overloads use.
     */
    public static void userClientConnect(final String email, final String password, final Integer type, final APMUserConnectListener listener) {
        if (APMPrivateManager.isEnvironmentValid())
            APMServicesUser.userClientConnect(email, password, type, listener);
    }

    public static void userClientConnect(final String customId, final String birthDate, final String firstName, final String lastName, final String nickname, final String password, final HashMap others_new, final Integer type, final APMUserConnectListener listener) {
        if (APMPrivateManager.isEnvironmentValid())
            APMServicesUser.userClientConnect(customId, birthDate, firstName, lastName, nickname, password, others_new, type, new APMUserConnectListener() {
                @Override
                public void failure(APMException error) {
                    listener.failure(error);
                }

                @Override
                public void userConnectSuccess(APMUser user) {
                    listener.userConnectSuccess(user);
                }
            });
    }

    public static void userClientConnect(final HashMap others_new, final APMUserConnectListener listener) {
        if (APMPrivateManager.isEnvironmentValid())
            APMServicesUser.userClientConnect(others_new, new APMUserConnectListener() {
                @Override
                public void failure(APMException error) {
                    listener.failure(error);
                }

                @Override
                public void userConnectSuccess(APMUser user) {
                    listener.userConnectSuccess(user);
                }
            });
    }

    /**
     * Sends all profile fields plus the others_new map of custom properties in one request.
     */
    public static void userClientSave(final String customId, final String birthDate, final String email, final String firstName, final String lastName, final String nickname, final String password, final String photo, final String type, final HashMap others_new, final APMUserSaveListener listener) {
        if (APMPrivateManager.isEnvironmentValid())
            APMServicesUser.userClientSave(customId, birthDate, email, firstName, lastName, nickname, password, photo, type, others_new, listener);
    }

    /**
     * Method to set other custom properties.
     * @param others_new Key/Value to set other user custom properties.
     */
    public static void userClientSave(final HashMap others_new, final APMUserSaveListener listener) {
        if (APMPrivateManager.isEnvironmentValid())
            APMServicesUser.userClientSave(others_new, listener);
    }

    /**
     * Runs even when the environment is invalid, and a null listener is tolerated. Success is
     * reported only after logout succeeds; a failure in either delete or logout arrives as
     * failure. Because userLogout checks the environment itself, an invalid environment at that
     * point means the listener hears nothing after deletion.
     */
    public static void userDelete(final APMUserDeleteListener listener) {
        APMServicesUser.userDelete(new APMUserDeleteListener() {
            @Override
            public void failure(APMException error) {
                if (listener != null)
                    listener.failure(error);
            }

            @Override
            public void userDeleteSuccess() {
                // Logout goes through this class rather than the private manager directly, so it
                // passes the same environment check and posted task.
                APMUIServicesUser.userLogout(new APMUserLogoutListener() {
                    @Override
                    public void failure(APMException error) {
                        if (listener != null) {
                            listener.failure(error);
                        }
                    }

                    @Override
                    public void userLogoutSuccess() {
                        if (listener != null) {
                            listener.userDeleteSuccess();
                        }
                    }
                });
            }
        });
    }

    /**
     * The logout call and then the badge refresh run together inside the Runnable given to
     * postOnHandler, in that order.
     */
    public static void userLogout(final APMUserLogoutListener listener) {
        if (APMPrivateManager.isEnvironmentValid()) {
            APMPrivateManager.sharedInstancePrivate().postOnHandler(new Runnable() {
                public void run() {
                    APMPrivateManager.sharedInstancePrivate().userLogout(listener);
                    APMPrivateManager.sharedInstancePrivate().refreshBadge();
                }
            });
        }
    }
}
