/*
 * No-op GamificationService in which every method has an empty body. Lifecycle forwarding, action
 * registration and triggers, user connect and logout, and badge calls all return at once with no
 * effect and no error.
 */
package com.peldeto.mym.gamification;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;

import com.peldeto.mmx.user.iuser.bo.UserBO;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;

public class DummyGamificationService implements GamificationService {

    @Override
    public void onActivityCreate(Bundle state, Intent intent){

    }

    @Override
    public void onActivityPause() {

    }
    @Override
    public void onActivityResume(Intent intent){

    }

    @Override
    public void onActivityNewIntent(Intent intent){

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void registerActionGlobal(String code, String label){

    }

    @Override
    public void registerAction(String code, String label, Class classActivity){

    }

    @Override
    public void triggerAction(String code){

    }

    /**
     * A null code is accepted and ignored like any other, whereas the SDK-backed service turns
     * null into a "launch" trigger.
     */
    @Override
    public void triggerAuto(@Nullable String code){

    }

    @Override
    public void connectUser(UserBO userBO){

    }

    @Override
    public void logoutUser(){

    }

    /**
     * Neither argument is read, so a null user or car is accepted.
     */
    @Override
    public void updateUserCarData(UserBO userBO, @Nullable UserCarBO userCarBO){

    }

    @Override
    public void showBadge(){

    }

    @Override
    public void hideBadge(){

    }

    @Override
    public void toggleBadge(boolean isVisible){

    }
}
