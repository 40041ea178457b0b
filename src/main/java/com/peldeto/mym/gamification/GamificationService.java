package com.peldeto.mym.gamification;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;

import com.peldeto.mmx.user.iuser.bo.UserBO;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;

/**
 * Gamification hooks called from screens. The lifecycle methods mirror Activity callbacks.
 * AbstractGamifiedActivity forwards each one after the matching super call.
 */
public interface GamificationService {


    /**
     * Utilities
     */

    void onActivityCreate(Bundle savedInstanceState, Intent intent);
    /**
     * Receives getIntent() on every resume, so the same intent can arrive more than once.
     */
    void onActivityResume(Intent intent);
    void onActivityPause();
    void onActivityNewIntent(Intent mIntent);
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Enregistre une action globale (ex: dans le SideMenu.)
     * @param code
     * @param label
     */
    void registerActionGlobal(String code, String label);

    /**
     * Enregistre une action affiliée à un écran passée en paramètre.
     * @param code
     * @param label
     * @param classActivity
     */
    void registerAction(String code, String label, Class classActivity);
    /**
     * Fires the action registered under this code. Codes come from GamificationTags.Action.
     */
    void triggerAction(String code);


    /**
     * autoTrigger
     * Si le code est null : triggerAction("launch");
     * Si le code n'est pas null : triggerAction(code);
     * @param code
     */
    void triggerAuto(@Nullable String code);



    /**
     * Connexion
     */
    void connectUser(UserBO userBO);
    void logoutUser();


    /**
     * User Segments
     */
    void updateUserCarData(UserBO user, @Nullable UserCarBO userCarBO);

    void showBadge();
    void hideBadge();
    /**
     * true behaves as showBadge, false as hideBadge.
     */
    void toggleBadge(boolean isVisible);
}
